/*
 * Keeps one DownloadTask per URL in mTasks and starts each one with a shared cached thread pool
 * and a main-thread Handler. Tasks post their status messages to that Handler. The Handler drops a
 * task once it has ended and forwards the entry to DataChanger, so a finished URL can be added
 * again.
 */
package com.pelnemex.lifehelper.downloadlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelnemex.lifehelper.downloadlibrary.core.DownloadTask;
import com.pelnemex.lifehelper.downloadlibrary.entities.DownloadEntry;
import com.pelnemex.lifehelper.downloadlibrary.notify.DataChanger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs DownloadTasks on its thread pool and hands every status message they send to DataChanger
 * on the main thread. A URL runs at most once at a time.
 */
public class DownloadManager {
    private static DownloadManager mInstance;

    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Keyed by URL; an entry lives from add until the handler sees an ending code.
     */
    private final HashMap<String, DownloadTask> mTasks = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DownloadEntry entry = (DownloadEntry) msg.obj;
            // 2 paused or canceled, 4 complete, 6 error: the task is over.
            if (msg.what == 2 || msg.what == 4 || msg.what == 6) {
                mTasks.remove(entry.url);
            }
            // Every message is forwarded, ending or not, after mTasks has been updated.
            DataChanger.getInstance(mContext).postStatus(entry);
        }
    };

    private DownloadManager(Context context) {
        // Only the application context is kept, so a caller passing an activity does not keep it
        // alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadManager(context);
        }
        return mInstance;
    }

    /** Starts the entry's download; false when its URL is already downloading. */
    public boolean add(DownloadEntry entry) {
        if (mTasks.containsKey(entry.url)) {
            return false;
        }
        DownloadTask task = new DownloadTask(entry, mHandler, mExecutor);
        mTasks.put(entry.url, task);
        task.start();
        return true;
    }

    /** The stored code of a status, -1 for none. */
    public static int getState(DownloadEntry.DownloadStatus status) {
        // The code is the enum position, so connecting is 0 and error is 5; reordering
        // DownloadStatus changes what stored codes mean.
        return status == null ? -1 : status.ordinal();
    }

    /** The status of a stored code, null for an unknown code. */
    public static DownloadEntry.DownloadStatus getDownLoadStatus(int state) {
        DownloadEntry.DownloadStatus[] values = DownloadEntry.DownloadStatus.values();
        // -1 and any code past the last value give null.
        return state >= 0 && state < values.length ? values[state] : null;
    }
}
