/*
 * Sets up process-wide services once at start: the LitePal database, a list of live activity
 * names, the WeChat API object and a crash hook. Once the privacy notice has been accepted, it
 * also starts the ad SDK. Other code reaches the same instance through getInstance, which returns
 * null until onCreate has run. Through it they share the event list and an upload client that is
 * built on first use.
 */
package com.pelnemex.lifehelper;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pelnemex.lifehelper.ad.TTManager;

import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.ConsultationManager;
import com.pelnemex.lifehelper.net.NetWorkEngine;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The application singleton: opens the database, keeps the event list Home shows, tracks the
 * live activities and holds the share and upload clients.
 */
public class TimeApplication extends Application {

    /** Market channel reported with every server request. */
    private static final String CHANNEL = "official";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static TimeApplication mInstance;

    /** True while Home's category pop-up is open; list and card clicks are ignored meanwhile. */
    public static boolean isShowTypePopWindow = false;

    public static IWXAPI mWxApi;

    /**
     * Shared by reference: getAllEventList hands out this list itself, so a caller's changes are
     * seen by every other caller, and setAllEventList puts the caller's own list in its place.
     */
    private List<EventDataEntity> mAllEventList = new ArrayList<>();
    /**
     * Holds one entry per live activity instance, so a name appears twice while two instances of
     * the same class exist.
     */
    private final List<String> mActivityNames = new ArrayList<>();
    private UploadManager mUploadManager;

    public static TimeApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        LitePal.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivityNames.add(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // remove drops only one occurrence, so isHasActivity stays true for a class until
                // its last instance is destroyed.
                mActivityNames.remove(activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
        // A crash is reported to the server before the default handler ends the process.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // submitCrash runs on the crashing thread before the handler that was installed earlier
        // gets the error.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                ConsultationManager.submitCrash(Log.getStackTraceString(error));
                // When no handler was installed before, only submitCrash runs.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, error);
                }
            }
        });
        // The ad SDK starts here only when consent was already stored, and any stored value other
        // than -1 counts as given; otherwise nothing starts until onPrivacyAgree is called.
        if (SharePreferenceUtils.getInstance().getConfig("config_agreement_state") != -1) {
            onPrivacyAgree();
        }
    }

    /**
     * Starts what must wait for the user's consent to the privacy notice: the ad SDK.
     */
    public void onPrivacyAgree() {
        TTManager.initAdManager();
    }

    public List<EventDataEntity> getAllEventList() {
        return mAllEventList;
    }

    public void setAllEventList(List<EventDataEntity> list) {
        mAllEventList = list;
    }

    public String getChannel() {
        return CHANNEL;
    }

    public boolean isHasActivity(String simpleName) {
        return mActivityNames.contains(simpleName);
    }

    public UploadManager getUploadManager() {
        // Built on first use and then kept, so the Config flags below are set before the first
        // upload client exists.
        if (mUploadManager == null) {
            // Uploads go to the host of NetWorkEngine.SERVER_URL, each file in one form upload
            // (the server takes no chunked uploads); the SDK's own upload statistics (sent to its
            // vendor's log host) are neither kept nor sent.
            Config.isRecord = false;
            Config.isUpload = false;
            // The authority keeps any port of SERVER_URL, so the fixed zone points at that exact
            // host and port.
            String host = Uri.parse(NetWorkEngine.SERVER_URL).getEncodedAuthority();
            mUploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host})).putThreshhold(Integer.MAX_VALUE).build());
        }
        return mUploadManager;
    }
}
