/*
 * One lazily created instance shares a single OkHttpClient, and each download blocks the calling
 * thread. The listener gets progress calls while bytes arrive, then one success or failure call.
 */
package com.pelnemex.lifehelper.utils;

import com.pelnemex.lifehelper.net.NetWorkEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on the calling thread. The body goes to "<path>.tmp" first and is
 * renamed to the path when complete, so a failed download never leaves a partial file behind.
 */
public class DownloadUtil {
    private static DownloadUtil mInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (mInstance == null) {
            mInstance = new DownloadUtil();
        }
        return mInstance;
    }

    /** Fetches url into destFilePath, reporting progress in percent when the length is known. */
    public void download(String url, String destFilePath, OnDownloadListener listener) {
        File file = new File(destFilePath);
        File tmp = new File(destFilePath + ".tmp");
        // The URL goes through NetWorkEngine.toServer first; try-with-resources closes the
        // response on every exit, including the thrown HTTP error.
        try (Response response = mClient.newCall(new Request.Builder().url(NetWorkEngine.toServer(url)).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the length is unknown, and every progress value is then 0.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long sum = 0;
                int len;
                int lastProgress = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sum += len;
                    // Long arithmetic keeps sum * 100 from overflowing: total 50000 with 8192
                    // bytes read gives 819200 / 50000 = 16.
                    int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                    // Only changes are reported, so a known length gives at most 101 calls, 0 to
                    // 100, and an unknown one a single 0.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onDownloading(progress);
                    }
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
        } catch (Exception e) {
            // This covers a failure mid-copy and a failed rename alike; an exception thrown by
            // onDownloading also lands here as a failure.
            tmp.delete();
            listener.onDownloadFailed(e);
            return;
        }
        // Success is reported outside the try, so an exception from onDownloadSuccess does not
        // also trigger onDownloadFailed.
        listener.onDownloadSuccess(file);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** @param progress percent done */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
