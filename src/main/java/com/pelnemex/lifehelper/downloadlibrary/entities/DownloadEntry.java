/*
 * A LitePal row for one download: URL, target file, sizes and per-thread progress, plus the live
 * status that exists only in memory.
 */
package com.pelnemex.lifehelper.downloadlibrary.entities;

import org.litepal.crud.LitePalSupport;

/**
 * One download, stored through LitePal. status is the live state and is not stored; state holds
 * its code (DownloadManager.getState) in the database.
 */
public class DownloadEntry extends LitePalSupport {

    public enum DownloadStatus {
        /**
         * Declaration order fixes the stored state codes, from connecting 0 to error 5.
         */
        connecting, downloading, pause, cancel, complete, error
    }

    public long id;
    public String url;
    public String filePath;
    public boolean isSupportRange;
    public int totalLength;
    public int currentLength;
    /** Bytes already fetched by each thread, comma separated. */
    public String ranges;
    public transient DownloadStatus status;
    public int state;
    public String errorReason;

    public long getId() {
        return id;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Forgets the progress, so the next start fetches from the beginning. */
    public void reset() {
        // totalLength, isSupportRange and filePath stay as they were.
        currentLength = 0;
        ranges = null;
    }
}
