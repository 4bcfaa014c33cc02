/*
 * An eagerly built singleton that maps each download URL to a file in the app-specific external
 * "download" folder.
 */
package com.pelnemex.lifehelper.downloadlibrary;

import android.net.Uri;

import com.pelnemex.lifehelper.TimeApplication;

import java.io.File;

/**
 * Where downloads are written: the app's external files folder "download".
 */
public class DownloadConfig {
    private static final DownloadConfig mConfig = new DownloadConfig();

    public static DownloadConfig getConfig() {
        return mConfig;
    }

    /** The file for a URL, named by the URL's last path segment. */
    public File getDownloadFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            // A URL with no path, such as a bare host, gets its hash code as the name, which may
            // be negative; URLs sharing a last segment share one file.
            name = String.valueOf(url.hashCode());
        }
        return new File(TimeApplication.getInstance().getExternalFilesDir("download"), name);
    }
}
