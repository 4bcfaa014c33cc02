/*
 * Records a statistics key by writing it, prefixed with "event: ", to logcat through CustomLog.
 */
package com.pelnemex.lifehelper.utils;

import android.content.Context;

/**
 * Usage-statistics hook (keys such as "save_vent", "change_list_mode"). The UMeng stand-in has no
 * event call, so the key is only logged.
 */
public class EventUploadUtils {

    public static void uploadEvent(Context context, String key) {
        CustomLog.e("event: " + key);
    }
}
