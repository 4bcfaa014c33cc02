/*
 * Both timeouts are ten seconds and are set on each connection DownloadThread opens.
 */
package com.pelnemex.lifehelper.downloadlibrary.utilities;

/**
 * Download connection timeouts, in milliseconds.
 */
public class Constants {
    public static final int CONNECT_TIME = 10 * 1000;
    public static final int READ_TIME = 10 * 1000;
}
