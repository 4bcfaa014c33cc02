/*
 * Holds the one full-screen video view a WebView hands over, puts it in the container and sets the
 * window to full screen, then undoes all of it on hide. A non-null mCustomView marks the shown
 * state.
 */
package com.pelnemex.lifehelper.webvideo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * Shows a WebView's full-screen video view in a container and takes it away again.
 */
public class MVideoImpl {
    private final Activity mActivity;
    private final ViewGroup mContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCallback;

    public MVideoImpl(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second view while one is shown is refused by telling its callback it is already
        // hidden, so the container never holds two.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCallback = callback;
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.setVisibility(View.VISIBLE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mContainer.removeView(mCustomView);
        mContainer.setVisibility(View.GONE);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCustomView = null;
        // The callback is told only after the container and the window are back to normal, and is
        // then released.
        mCallback.onCustomViewHidden();
        mCallback = null;
    }
}
