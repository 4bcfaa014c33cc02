/*
 * Probes a URL with one GET request on whichever thread runs it, reads the response code, content
 * length and Accept-Ranges header, and reports the result to a ConnectListener. A 200 response
 * leads to onConnected with a range-support flag and the length. A cancel request, any other
 * status or an IOException leads to onError. cancel only sets a flag that run checks after the
 * server has answered, so it cannot cut short a blocked connect or read; any connection that was
 * opened is disconnected in the finally block.
 */
package com.pelnemex.lifehelper.downloadlibrary.core;

import com.pelnemex.lifehelper.downloadlibrary.utilities.Constants;
import com.pelnemex.lifehelper.utils.CustomLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectThread implements Runnable {
    private final String url;
    private final ConnectListener listener;

    /**
     * Set true when run starts and false once the response is handled or an IOException is caught;
     * DownloadTask reads it to decide whether calling cancel is still worthwhile.
     */
    private boolean isRuning;
    /**
     * Volatile so that a cancel issued from another thread is seen by the thread running run.
     */
    private volatile boolean isCanceled;

    public ConnectThread(String url, ConnectListener listener) {
        super();
        this.url = url;
        this.listener = listener;

    }

    @Override
    public void run() {
        isRuning = true;
        HttpURLConnection conn = null;
        try {
            CustomLog.e("ConnectThread responsecode111 = "+url);
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            CustomLog.e("ConnectThread responsecode2222 = ");
            conn.setRequestMethod("GET");
            CustomLog.e("ConnectThread responsecode3333 = ");
            conn.setConnectTimeout(Constants.CONNECT_TIME);
            CustomLog.e("ConnectThread responsecode444 = ");
            conn.setReadTimeout(Constants.READ_TIME);
            CustomLog.e("ConnectThread responsecode555 = ");
            // getResponseCode sends the request, so the timeouts set above must come before it.
            int responseCode = conn.getResponseCode();
            CustomLog.e("ConnectThread responsecode666 = ");
            // HttpURLConnection returns -1 when the length is not known; the value is passed on
            // unchanged.
            int length = conn.getContentLength();
            CustomLog.e("ConnectThread responsecode777 = ");
            CustomLog.e("ConnectThread responsecode1111 = "+responseCode);
            // The cancel flag is checked only here, after the server answered; a cancelled probe
            // is reported as an error with the message "canceled".
            if (isCanceled) {
                listener.onError("canceled");
            } else if ( responseCode == 200) {
                CustomLog.e("ConnectThread responsecode = "+responseCode);

                String acceptRange = conn.getHeaderField("Accept-Ranges");
                // Only the exact value "bytes" counts as range support; a missing header or any
                // other value gives false.
                boolean isSupportRange = acceptRange != null && "bytes".equals(acceptRange);
                if (isSupportRange) {
                    CustomLog.e("是否支持断点续传");
                }
                listener.onConnected(isSupportRange, length);
            } else {
                listener.onError("server error: " + responseCode);
            }
            isRuning = false;
        } catch (IOException e) {
            isRuning = false;
            listener.onError(e.getMessage());
            e.printStackTrace();
        }finally{
            if(conn != null){
                conn.disconnect();
            }
        }
    }

    public boolean isRuning() {
        return isRuning;
    }

    public void cancel() {
        isCanceled = true;
    }

    /**
     * Both callbacks are invoked on the thread running run, not on the caller's thread.
     */
    interface ConnectListener {
        /***
         * 连接成功时
         *
         * @param isSupportRange 多线程支持
         * @param length         资源长度
         */
        void onConnected(boolean isSupportRange, int length);

        /***
         * 连接出错时
         */
        void onError(String error);
    }
}
