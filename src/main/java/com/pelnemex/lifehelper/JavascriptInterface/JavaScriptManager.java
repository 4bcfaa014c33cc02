/*
 * Runs a script in a WebView that collects the page's description and image meta content as a
 * two-element array. It parses the JSON string the WebView returns and passes both values to the
 * listener set with setOnWebJsCallBack.
 */
package com.pelnemex.lifehelper.JavascriptInterface;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pelnemex.lifehelper.utils.CustomLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks a loaded page for data and answers through OnWebJsCallBack.
 */
public class JavaScriptManager {
    /** Answers [description, image] from the page's description and og: meta tags. */
    private static final String SHARE_SCRIPT = "(function(){function m(n){var e=document.querySelector("
            + "'meta[name=\"'+n+'\"],meta[property=\"og:'+n+'\"]');return e?e.content:'';}"
            + "return [m('description'),m('image')];})()";

    private OnWebJsCallBack mOnWebJsCallBack;

    public void setOnWebJsCallBack(OnWebJsCallBack onWebJsCallBack) {
        mOnWebJsCallBack = onWebJsCallBack;
    }

    /** Reads the page's share description and image and answers onResult("web", desc, imageUrl). */
    public void getShareEntity(WebView webView) {
        webView.evaluateJavascript(SHARE_SCRIPT, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The listener is read when the answer arrives, not when it was asked for, so
                // clearing it in between drops the answer.
                if (mOnWebJsCallBack == null) {
                    return;
                }
                try {
                    // value is the script result as JSON text; anything that is not an array, such
                    // as "null", throws here and is only logged.
                    JSONArray result = new JSONArray(value);
                    // An absent tag gives "" from the script, and a missing index gives "" from
                    // optString.
                    mOnWebJsCallBack.onResult("web", result.optString(0), result.optString(1));
                } catch (JSONException e) {
                    CustomLog.e("share data: " + value);
                }
            }
        });
    }

    public interface OnWebJsCallBack {
        void followWeChatDialogCallback(boolean flag);

        void onResult(String channel, String desc, String imageUrl);

        void onResult(String channel, String type, String url, String extra);

        void onFromPageType(String pageType);
    }
}
