// Stand-in for the ByteDance open ad SDK (not served): it fills no ad.
// Every load answers onError (no fill) on the main thread, unless a test has set an ad with setTestAd().
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    /** Error code for "no ad to fill". */
    private static final int NO_FILL = 20001;
    private static volatile TTRewardVideoAd testAd;

    /**
     * The ad slot is ignored and onRewardVideoCached never fires here, unlike the SDK, which loads
     * by slot and reports caching.
     */
    private static final TTAdNative AD_NATIVE = (adSlot, listener) ->
            new Handler(Looper.getMainLooper()).post(() -> {
                TTRewardVideoAd ad = testAd;
                if (ad != null) {
                    listener.onRewardVideoAdLoad(ad);
                } else {
                    listener.onError(NO_FILL, "no ad: the stand-in fills none");
                }
            });

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return context -> AD_NATIVE;
    }

    /** Test hook only (nothing in the app calls it): later loads answer with this ad; null restores no fill. */
    public static void setTestAd(TTRewardVideoAd ad) {
        testAd = ad;
    }
}
