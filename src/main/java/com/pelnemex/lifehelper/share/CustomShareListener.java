/*
 * Base listener for share results that implements every UMShareListener callback as a no-op, so
 * subclasses override only what they need. It adds onError(String), which ShareManager calls for
 * failures it detects itself.
 */
package com.pelnemex.lifehelper.share;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 友盟分享监听器父类
 */

public abstract class CustomShareListener implements UMShareListener {

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }

    /**
     * 分享失败
     */
    public void onError(String msg){}
}
