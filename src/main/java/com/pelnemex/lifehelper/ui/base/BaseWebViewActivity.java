/*
 * Base activity for WebView screens that leaves the BaseActivity hooks empty and acts as the
 * WebView's DownloadListener. Each download start is logged with its URL and handed to
 * downloadWifi, which does nothing here until a subclass overrides it. Requests to enter or leave
 * fullscreen video go to mVideo. Nothing happens if mVideo is null.
 */
package com.pelnemex.lifehelper.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.webvideo.MVideoImpl;

public class BaseWebViewActivity extends  BaseActivity implements DownloadListener {
    protected MVideoImpl mVideo;
    protected WebView mWebView;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        // Returns 0, so subclasses that need a layout must override this.
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        CustomLog.e("当前WebView 下载==" + url);
        downloadWifi(url);
    }

    public void downloadWifi(String url) {

    }

    /**
     * 视频播放全屏
     **/
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mVideo != null) {
            mVideo.onShowCustomView(view, callback);
        }
    }

    /**
     * 视频退出全屏
     **/
    public void hideCustomView() {
        if (mVideo != null) {
            mVideo.onHideCustomView();
        }
    }
}
