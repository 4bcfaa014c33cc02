/*
 * Records download entries that pass through the app, persists them through DBController and
 * notifies Observable observers of status changes. postStatus is the main path: it files the entry
 * in an in-memory map keyed by download id. For a cancelled entry it deletes the row; otherwise it
 * writes the entry and notifies. The map keeps only entries posted or added in this process and is
 * the source for queryAllRecoverableEntries. Full listings come from the database instead, and
 * each entry's status is rebuilt from its stored state code.
 */
package com.pelnemex.lifehelper.downloadlibrary.notify;

import android.content.Context;

import com.pelnemex.lifehelper.downloadlibrary.DownloadManager;
import com.pelnemex.lifehelper.downloadlibrary.db.DBController;
import com.pelnemex.lifehelper.downloadlibrary.entities.DownloadEntry;
import com.pelnemex.lifehelper.utils.CustomLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

// 与数据相关的一些操作类
public class DataChanger extends Observable {
    /**
     * Maps download id to the last entry object put for it; re-putting a key replaces the value
     * but keeps its first insertion position.
     */
    private LinkedHashMap<Long, DownloadEntry> mOperatedEntries; // 保留已经进行操作的 Entry
    private final Context context;

    private static DataChanger mInstance;

    private DataChanger(Context contex) {
        this.context=contex;
        mOperatedEntries = new LinkedHashMap<>();
    }

    /**
     * Only the first caller's context is kept; it is passed to DBController on each database call.
     */
    public static synchronized DataChanger getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataChanger(context);
        }
        return mInstance;
    }

    public void postStatus(DownloadEntry downloadEntry) {
        // Stored before the cancel check, so a cancelled entry stays in the map even after its row
        // is deleted.
        mOperatedEntries.put(downloadEntry.id, downloadEntry);

        if (downloadEntry.status == DownloadEntry.DownloadStatus.cancel) {//移除
            DBController.getInstance(context).deleteById(downloadEntry.getId());
        } else {
            DBController.getInstance(context).newOrUpdate(downloadEntry);
            // Observable ignores notifyObservers unless setChanged was called first. The cancel
            // branch notifies no one.
            setChanged();
            notifyObservers(downloadEntry);
        }
    }

    /**
     * Returns null, not an empty list, when no mapped entry has the paused state code.
     */
    public ArrayList<DownloadEntry> queryAllRecoverableEntries() {
        ArrayList<DownloadEntry> downloadEntries = null;

        for (Map.Entry<Long, DownloadEntry> entry : mOperatedEntries.entrySet()) {
            if (entry.getValue().state == DownloadManager.getState(DownloadEntry.DownloadStatus.pause)) {
                if (null == downloadEntries) {
                    downloadEntries = new ArrayList<>();
                }
                downloadEntries.add(entry.getValue());
            }
        }
        return downloadEntries;
    }

    public DownloadEntry queryDownloadEntryById(Long downloadId) {
        return DBController.getInstance(context).queryById(downloadId);
    }

    public void addToOperateEntryMap(Long downloadId, DownloadEntry downloadEntry) {
        mOperatedEntries.put(downloadId, downloadEntry);
    }

    public boolean containsDownloadEntry(Long downloadId) {
        return mOperatedEntries.containsKey(downloadId);
    }

    public void deleteDownloadEntry(long downloadId) {
        mOperatedEntries.remove(downloadId);
      // Logs the deleted row count, or -1 if the delete threw.
      CustomLog.e("是否删除成功 ="+  DBController.getInstance(context).deleteResultById(downloadId));
    }

   public ArrayList<DownloadEntry> queryAllEntries() {
       return queryAllEntries(false);
   }

    public ArrayList<DownloadEntry> queryAllEntries(boolean isAblum) {
        ArrayList<DownloadEntry> downloadEntrys = DBController.getInstance(context).queryAll();
        for (DownloadEntry downloadEntry : downloadEntrys) {
            if (null != downloadEntry) {
                // The database keeps only the int state code written by newOrUpdate, so status is
                // restored from it; null entries are skipped.
                downloadEntry.status = DownloadManager.getDownLoadStatus(downloadEntry.state);
            }
        }
        return downloadEntrys;
    }
}
