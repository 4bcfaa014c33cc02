/*
 * Stores DownloadEntry records in the LitePal database behind one shared, lazily created instance.
 * newOrUpdate, queryAll and queryById are synchronized on that instance; the delete methods are
 * not. Every method catches its own exceptions and prints the stack trace. After a failure, reads
 * return null and deleteResultById returns -1.
 */
package com.pelnemex.lifehelper.downloadlibrary.db;

import android.content.Context;

import com.pelnemex.lifehelper.downloadlibrary.DownloadManager;
import com.pelnemex.lifehelper.downloadlibrary.entities.DownloadEntry;
import com.pelnemex.lifehelper.utils.CustomLog;

import java.util.ArrayList;
import java.util.Collection;

import org.litepal.LitePal;

public class DBController {
    /**
     * The shared instance is created by the first getInstance call and then reused.
     */
    private static DBController mInstance = null;
    private Context context;

    private DBController(Context context) {
    }

    /**
     * Synchronized so that two first-time callers cannot both build an instance. Later calls
     * return the existing instance whatever context they pass.
     */
    public static synchronized DBController getInstance(Context contex) {
        if (mInstance == null) {
            mInstance = new DBController(contex);
        }
        return mInstance;
    }

    /**
     * create or update DownloadEntry
     *
     * @param entry downloadEntry
     */
    public synchronized void newOrUpdate(DownloadEntry entry) {
        try {
            // Converts the entry's status into the int state code through
            // DownloadManager.getState.
            int state = DownloadManager.getState(entry.status);
            // Looks up the row by id to choose between insert and update; a null result means no
            // row has this id yet.
            DownloadEntry downloadEntry = LitePal.find(DownloadEntry.class, entry.id);
            // The stored state code is brought in line with status before the row is written.
            entry.state = state;
            if (downloadEntry == null) {
                entry.save();
            } else {
                // Writes the entry's fields onto the existing row with the same id instead of
                // inserting a duplicate.
                entry.update(entry.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * query all the DownloadEntries
     *
     * @return list of all DownloadEntries
     */
    public synchronized ArrayList<DownloadEntry> queryAll() {
        try {
            return (ArrayList<DownloadEntry>) LitePal.findAll(DownloadEntry.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers get null rather than an empty list.
        return null;


    }

    /**
     * query DownloadEntry by the downloadId
     *
     * @param downloadId DownloadEntry id
     * @return DownloadEntry object
     */
    public synchronized DownloadEntry queryById(long downloadId) {
        try {
            return LitePal.find(DownloadEntry.class, downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteById(long downloadId) {
        try {
            LitePal.delete(DownloadEntry.class, downloadId);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns LitePal's count of deleted rows, 0 when no row matched, or -1 when the delete threw.
     */
    public int deleteResultById(long downloadId) {
        try {
            return LitePal.delete(DownloadEntry.class, downloadId);
        } catch (Exception e) {

            e.printStackTrace();
            CustomLog.e("download==" + e.toString());
        }
        return -1;
    }

    public void delectAll(Collection<String> downloadIds) {
        try {
            // Clears every DownloadEntry row in the table; failures are printed and logged, not
            // thrown.
            LitePal.deleteAll(DownloadEntry.class);
        } catch (Exception e) {

            e.printStackTrace();
            CustomLog.e("download==" + e.toString());
        }
    }
}
