/*
 * One Runnable per slice: it opens a GET, checks the status code and copies the body into the
 * destination file. It tells the listener about each chunk and about the outcome, always passing
 * its index so the listener can tell slices apart. pause, cancel and cancelByError only set
 * volatile flags. The copy loop checks them, and notifyStopped turns a set flag into the matching
 * callback. Flags are never cleared, so an instance runs once.
 */
package com.pelnemex.lifehelper.downloadlibrary.core;

import com.pelnemex.lifehelper.downloadlibrary.utilities.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one slice of a download into the destination file. With startPos and endPos both 0 it
 * fetches the whole resource with a plain GET; otherwise it asks for bytes startPos..endPos and
 * writes them at startPos. Progress is reported as byte deltas; pause, cancel and cancelByError
 * stop the loop and are reported as paused, canceled or error.
 */
public class DownloadThread implements Runnable {
    private final String url;
    private final File destFile;
    private final int index;
    private final int startPos;
    private final int endPos;
    private final DownloadListener listener;

    private volatile boolean isRunning;
    private volatile boolean isPaused;
    private volatile boolean isCanceled;
    private volatile boolean isError;

    public DownloadThread(String url, File destFile, int index, int startPos, int endPos, DownloadListener listener) {
        this.url = url;
        this.destFile = destFile;
        this.index = index;
        this.startPos = startPos;
        this.endPos = endPos;
        this.listener = listener;
    }

    @Override
    public void run() {
        isRunning = true;
        // A slice starting at byte 0 still counts as a range when endPos is above 0; only 0 and 0
        // mean the whole resource.
        boolean isRange = startPos != 0 || endPos != 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            conn.setRequestMethod("GET");
            if (isRange) {
                // Both ends are inclusive, so startPos 0 and endPos 999 ask for 1000 bytes.
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            }
            conn.setConnectTimeout(Constants.CONNECT_TIME);
            conn.setReadTimeout(Constants.READ_TIME);
            int responseCode = conn.getResponseCode();
            // A range needs 206 and a whole fetch needs 200; any other code, including 200 to a
            // range request, is reported as an error, and the finally block still disconnects.
            if (responseCode != (isRange ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                listener.onDownloadError(index, "server error: " + responseCode);
                return;
            }
            try (InputStream in = conn.getInputStream(); RandomAccessFile raf = new RandomAccessFile(destFile, "rw")) {
                if (isRange) {
                    raf.seek(startPos);
                } else {
                    // A whole fetch truncates what the file already held, so old bytes past the
                    // new end cannot remain.
                    raf.setLength(0);
                }
                byte[] buffer = new byte[8192];
                int len;
                // The flags are checked before each read, so a stop takes effect only after the
                // read in progress returns, which can take up to READ_TIME.
                while (!isPaused && !isCanceled && !isError && (len = in.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    listener.onProgressChanged(index, len);
                }
            }
            // Reaching this point with a flag set means the loop stopped early, so that stop is
            // reported instead of completion.
            if (!notifyStopped()) {
                listener.onDownloadCompleted(index);
            }
        } catch (IOException e) {
            // An IOException after a stop request is reported as that stop, not as an error.
            if (!notifyStopped()) {
                listener.onDownloadError(index, e.getMessage());
            }
        } finally {
            isRunning = false;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Reports a requested stop; false when none was requested. */
    private boolean notifyStopped() {
        // Pause wins over cancel, and cancel over error, when several were requested.
        if (isPaused) {
            listener.onDownloadPaused(index);
        } else if (isCanceled) {
            listener.onDownloadCanceled(index);
        } else if (isError) {
            listener.onDownloadError(index, "canceled by error");
        } else {
            return false;
        }
        return true;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void pause() {
        isPaused = true;
    }

    public void cancel() {
        isCanceled = true;
    }

    public void cancelByError() {
        isError = true;
    }

    interface DownloadListener {
        void onProgressChanged(int index, int progressDelta);

        void onDownloadCompleted(int index);

        void onDownloadError(int index, String error);

        void onDownloadPaused(int index);

        void onDownloadCanceled(int index);
    }
}
