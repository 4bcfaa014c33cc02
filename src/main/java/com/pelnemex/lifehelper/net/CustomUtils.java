/*
 * Static helpers that read the app's version name, the device's Android ID, the active connection
 * type and the default locale's language. getNetworkState's number feeds getNetWorkType, which
 * turns it into a label.
 */
package com.pelnemex.lifehelper.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.pelnemex.lifehelper.TimeApplication;

import java.util.Locale;

/**
 * Device and app details sent with server requests and the WebView user agent.
 */
public class CustomUtils {

    /** The app's version name, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        // Read through the application instance, so unlike the other helpers it needs no Context
        // argument.
        return Settings.Secure.getString(TimeApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The active network's ConnectivityManager type, or -1 when there is no connection. */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1, which getNetWorkType labels
        // "NONE".
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** Text for a type from getNetworkState: "WIFI", "MOBILE", "OTHER" or "NONE". */
    public static String getNetWorkType(int state) {
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, falls to "OTHER".
        switch (state) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case -1:
                return "NONE";
            default:
                return "OTHER";
        }
    }

    /** The device language code, e.g. "zh". */
    public static String getLocalLanguage() {
        // Only the language part of the default locale, without the country.
        return Locale.getDefault().getLanguage();
    }
}
