/*
 * Lazily creates one shared instance whose fixed pool of four threads runs each submitted
 * Runnable. Tasks beyond four wait in the pool's queue.
 */
package com.pelnemex.lifehelper.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work (database, files, downloads) off the main thread.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager mInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    /**
     * synchronized so two first callers cannot each create a pool.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPoolManager();
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
