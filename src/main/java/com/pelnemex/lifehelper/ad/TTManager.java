/*
 * Static wrapper around the ad SDK. initAdManager starts the SDK once per process.
 * loadRewardVideoAd lazily creates the shared TTAdNative, requests one rewarded video and, on
 * load, attaches the caller's interaction listener and shows the video in the given activity. Load
 * outcomes go to the optional AdLoadReportListener: success() before showing, failed() on error.
 * All state is static, so every caller shares one SDK client.
 */
package com.pelnemex.lifehelper.ad;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelnemex.lifehelper.TimeApplication;

public class TTManager {

    private static TTAdNative ttAdNative;
    public static TTRewardVideoAd rewardVideoAd;
    /**
     * Set to true before TTAdSdk.init runs, so repeated calls skip initialization, and an init
     * that throws is not attempted again.
     */
    public static boolean inited;

    public static void initAdManager() {
        if (inited) {
        } else {
            inited = true;
            TTAdSdk.init(TimeApplication.getInstance(), getTTAdCong());
        }
    }

    public static TTAdConfig getTTAdCong() {
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .useTextureView(true)
                .appName("时间规划助手")
                .titleBarTheme(-1)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(true)
                .directDownloadNetworkType()
                .supportMultiProcess(true)
                .build();
    }

    public static void loadRewardVideoAd(final Activity activity, TTRewardVideoAd.RewardAdInteractionListener interactionListener, AdLoadReportListener adLoadReportListener) {
        if (ttAdNative == null) {
            initAdManager();
            // Created only on first use, after the SDK is initialized, then reused for every later
            // request.
            ttAdNative = TTAdSdk.getAdManager().createAdNative(TimeApplication.getInstance());
        }
        // Requests a single ad; the reward name and amount set here are what the slot declares for
        // the rewarded video.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946002836")
                .setSupportDeepLink(true)
                .setAdCount(1)
                //image宽高均不为0时，设置的值为视频播放器size，单位像素"
                .setImageAcceptedSize(1800, 1920)
                .setRewardName("unlock_wallpaper")
                .setRewardAmount(1)  //奖励的数量
                .setUserID("")//用户id, 选填
                .setOrientation(1)//设置期望视频播放的方向
                .setMediaExtra("media_extra") //用户透传的信息，可不传
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only failed() is reported, never success().
                Log.d("ad", "ad error, code:" + code + " message:" + message);
                // The listener is optional; without one, a load error is only logged.
                if (adLoadReportListener != null) {
                    adLoadReportListener.failed();
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (adLoadReportListener != null) {
                    adLoadReportListener.success();
                }
                // The listener must be attached before showing so that close and reward callbacks
                // reach the caller.
                ad.setRewardAdInteractionListener(interactionListener);
                ad.showRewardVideoAd(activity);
            }

        });
    }

    public interface AdLoadReportListener {
        void success();

        void failed();
    }
}
