/*
 * Full-screen host for one rewarded video: the caller's session id arrives as an intent extra,
 * TTManager loads and shows the ad in this activity, and the result goes back as a
 * RewardSuccessEvent on the default EventBus. Only two paths post the event and finish: the ad
 * being closed, and the ad failing to load. reward_success starts false and changes only through
 * onRewardVerify, so a load failure or an unverified view reports false. Other ad callbacks do
 * nothing here.
 */
package com.pelnemex.lifehelper.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class RewardVideoActivity extends BaseActivity {
    /**
     * Replaced in initView by the intent extra; it becomes null if the launching intent carried no
     * "session_id".
     */
    private String session_id = "";

    /**
     * Entry point for callers; the session_id passed here is echoed back unchanged in the event
     * this activity posts.
     */
    public static void startActivity(Context context, String session_id) {
        Intent intent = new Intent();
        intent.setClass(context, RewardVideoActivity.class);
        intent.putExtra("session_id", session_id);
        context.startActivity(intent);
    }

    /**
     * Holds the last rewardVerify flag from the SDK; it stays false unless onRewardVerify runs
     * before the close.
     */
    private boolean reward_success = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_reward_video;
    }

    @Override
    public void initView(View view) {
        if (getIntent()!=null){
            session_id = getIntent().getStringExtra("session_id");
        }
        TTManager.loadRewardVideoAd(RewardVideoActivity.this, new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                // Subscribers get the session id with the verification result, then the screen
                // closes.
                EventBus.getDefault().post(new RewardSuccessEvent(session_id, reward_success));
                finish();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                Log.d("ad", "onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                reward_success = rewardVerify;
            }

            @Override
            public void onSkippedVideo() {

            }

        }, new TTManager.AdLoadReportListener() {
            @Override
            public void success() {

            }

            @Override
            public void failed() {
                // The load failed, so no ad was shown; the event still goes out so a waiting
                // subscriber is not left without an answer.
                EventBus.getDefault().post(new RewardSuccessEvent(session_id, reward_success));
                finish();
            }
        });

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle bundle) {
    }
}
