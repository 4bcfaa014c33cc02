/*
 * Singleton access to three SharedPreferences files. "config" holds int and long flags plus
 * Gson-encoded JSON for update info, refused permissions and share text. "widget" holds one
 * EventDataEntity JSON per widget id. "server_video" holds a cached OnlineVideos JSON. getInstance
 * opens the files lazily from the TimeApplication instance, so it must run before any other
 * method. Every getter and setter checks its file for null and returns a default, or writes
 * nothing, when the file is not open. Writes use commit, so they complete synchronously before the
 * call returns.
 */
package com.pelnemex.lifehelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.OnlineVideos;
import com.pelnemex.lifehelper.entity.UpdateInfoEntity;

public class SharePreferenceUtils {
    public static final String CONFIG_INIT = "first_init";//首次启动
    public static final String CONFIG_INIT_NEW = "first_init_new";//新版本首次启动
    public static final String CONFIG_NOTIFICATION = "config_notification";
    public static final String CONFIG_ALRADYALSO = "config_alradyalso";
    public static final String CONFIG_MUTE = "config_mute";
    public static final String CONFIG_LOAD_BANNER_ADD = "config_load_banner_ad";
    public static final String CONFIG_GAOSI = "config_gaosi";


    public static final String CONFIG_UPDATE_INFO = "update_info";//更新信息提示

    public static final String CONFIG_SHARE_VIDEO_TITLE = "config_share_video_title";
    public static final String CONFIG_SHARE_VIDEO_DESC = "config_share_video_desc";

    public static final String CONFIG_ORDER = "order_code";
    /**
     * 当前被拒绝的权限
     */
    public static final String CONFIG_REFUSE_PERMISSION = "config_refuse_permission";


    public static final String CONFIG_AGREEMENT_STATE = "config_agreement_state";
    public static final String CONFIG_UI_MODE = "config_ui_mode";
    public static final String CONFIG_UPLOAD_EVENT = "config_upload_event";
    public static final String CONFIG_WALLPAPER_MAXIMIZE = "config_wallpapaer_maximize";


    /**
     * Names of the three preference files, each opened in private mode.
     */
    private static final String DEFAULT_CONFIG = "config";
    private static final String DEFAULT_WIDGET = "widget";
    private static final String SERVER_VIDEO = "server_video";


    /**
     * The instance itself exists from class load; only the preference files wait until
     * getInstance.
     */
    private static SharePreferenceUtils mSharePreferenceUtils = new SharePreferenceUtils();
    private static SharedPreferences mSharePreferenceConfig;
    private static SharedPreferences mSharePreferenceWidget;
    private static SharedPreferences mSharePreferenceVideo;


    protected SharePreferenceUtils() {
    }

    /**
     * Each file is opened on the first call and reused after that. The returned object has no
     * state of its own; all methods work on the static preference fields.
     */
    public static SharePreferenceUtils getInstance() {
        if (mSharePreferenceConfig == null)
            mSharePreferenceConfig = TimeApplication.getInstance().getSharedPreferences(DEFAULT_CONFIG, Context.MODE_PRIVATE);
        if (mSharePreferenceWidget == null)
            mSharePreferenceWidget = TimeApplication.getInstance().getSharedPreferences(DEFAULT_WIDGET, Context.MODE_PRIVATE);
        if (mSharePreferenceVideo == null)
            mSharePreferenceVideo = TimeApplication.getInstance().getSharedPreferences(SERVER_VIDEO, Context.MODE_PRIVATE);
        return mSharePreferenceUtils;
    }

    /**
     * -1 is the "never set" value. Callers that test for == 1, such as the mute check, treat unset
     * as false. Int and long values are separate: reading a key saved with putConfig(long) through
     * getConfig throws ClassCastException from SharedPreferences.
     */
    public int getConfig(String key) {
        if (mSharePreferenceConfig != null)
            return mSharePreferenceConfig.getInt(key, -1);
        return -1;
    }

    public void putConfig(String key, int value) {
        if (mSharePreferenceConfig != null)
            mSharePreferenceConfig.edit().putInt(key, value).commit();

    }

    public void putConfig(String key, long value) {
        if (mSharePreferenceConfig != null)
            mSharePreferenceConfig.edit().putLong(key, value).commit();

    }

    public long getConfigLong(String key) {
        if (mSharePreferenceConfig != null)
            return mSharePreferenceConfig.getLong(key, -1);
        return -1;
    }

    public void putWidgetEntity(long id, EventDataEntity entity) {
        if (mSharePreferenceWidget != null) {
            Gson gson = new Gson();
            // The widget id written in decimal is the key; for example, id 42 is stored under
            // "42".
            mSharePreferenceWidget.edit().putString(id + "", gson.toJson(entity)).commit();
        }

    }

    public EventDataEntity getWidgetEntity(long id) {
        EventDataEntity eventdata = null;
        if (mSharePreferenceWidget != null) {
            Gson gson = new Gson();
            String event = mSharePreferenceWidget.getString(id + "", "");
            // A missing or empty entry returns null instead of parsing.
            if (event != null && !"".equals(event))
                eventdata = gson.fromJson(event, EventDataEntity.class);
        }
        return eventdata;
    }

    public UpdateInfoEntity getUpdateInfo() {
        CustomLog.e("当前更新信息 =" + 1);
        UpdateInfoEntity info = null;
        // A Gson parse error on a malformed stored value is caught and logged below, and the
        // method returns null.
        try {
            if (mSharePreferenceConfig != null) {
                String json = mSharePreferenceConfig.getString(CONFIG_UPDATE_INFO, "");
                Gson gson = new Gson();
                if (json != null && !"".equals(json))
                    info = gson.fromJson(json, UpdateInfoEntity.class);
                CustomLog.e("当前更新信息 =" + 1);
            }

        } catch (Exception e) {
            CustomLog.e("当前更新信息 =" + 1 + e.toString());
        }
        return info;
    }


    public void putUpdateInfo(UpdateInfoEntity info) {
        try {
            CustomLog.e("当前更新信息 ===222");
            if (mSharePreferenceConfig != null) {
                Gson gson = new Gson();
                String json = gson.toJson(info);
                mSharePreferenceConfig.edit().putString(CONFIG_UPDATE_INFO, json).commit();

            }
        } catch (Exception e) {
            CustomLog.e("当前更新信息 ===222" + e.toString());
        }
    }

    /**
     * Keeps refused permission codes as one underscore-joined string. With nothing stored, adding
     * 3 saves "3". Adding 5 then gives "3_" plus "5", which is "3_5". Adding 3 again saves "3_5_"
     * and appends nothing. The trailing underscore does no harm, because String.split drops
     * trailing empty strings, so the list reads back as ["3","5"].
     */
    public void putRefusePermissions(int permissions) {
        try {
            if (mSharePreferenceConfig != null) {
                // Reads the current list through the parser below, so both methods depend on the
                // same underscore format.
                String[] refusePermissions = SharePreferenceUtils.getInstance().getRefusePermissions();
                CustomLog.e("当前保存的被拒绝类型1==");
                StringBuilder sb = new StringBuilder("");
                if (refusePermissions != null) {
                    boolean isHave = false;
                    // 保留所有已保存的类型，已存在时不再重复追加
                    for (int i = 0; i < refusePermissions.length; i++) {
                        sb.append(refusePermissions[i]).append("_");
                        if (refusePermissions[i].equals(permissions + "")) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        sb.append(permissions);
                    }
                    CustomLog.e("当前保存的被拒绝类型2==" + sb.toString());
                    mSharePreferenceConfig.edit().putString(CONFIG_REFUSE_PERMISSION, sb.toString()).commit();
                } else {
                    // With no usable stored value, the new code alone becomes the whole string.
                    sb.append(permissions);
                    CustomLog.e("当前保存的被拒绝类型3==" + sb.toString());
                    mSharePreferenceConfig.edit().putString(CONFIG_REFUSE_PERMISSION, sb.toString()).commit();
                }


            }
        } catch (Exception e) {
        }
    }

    public String[] getRefusePermissions() {
        try {
            if (mSharePreferenceConfig != null) {
                String string = mSharePreferenceConfig.getString(CONFIG_REFUSE_PERMISSION, "");
                CustomLog.e("当前保存的被拒绝类型==" + string);
                // The pattern "[_]" is a character class matching one underscore. For example,
                // "3_5" becomes ["3","5"].
                if (string != null && !"".equals(string) && string.contains("_")) {
                    CustomLog.e("当前保存的被拒绝类型7==" + string);
                    String[] spilt = string.split("[" + "_" + "]");
                    CustomLog.e("当前保存的被拒绝类型7==" + string);
                    return spilt;
                } else if (string != null && !"".equals(string)) {
                    CustomLog.e("当前保存的被拒绝类型8==" + new String[]{string});
                    return new String[]{string};
                }
            }
            // Returns null, not an empty array, when nothing is stored or the file is not open.
            // The setter above depends on that null to start a new list.
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public OnlineVideos getServerOnlineVideos() {
        if (mSharePreferenceVideo != null) {
            Gson gson = new Gson();
            // The whole OnlineVideos object is one JSON string under the fixed key "insert_video".
            String video = mSharePreferenceVideo.getString("insert_video", "");
            if (video != null && video.length() > 0) {
                return gson.fromJson(video, OnlineVideos.class);
            }
        }
        return null;
    }


    public void putServerOnlineVideos(OnlineVideos videos) {
        try {
            if (mSharePreferenceVideo != null) {
                Gson gson = new Gson();
                String video = gson.toJson(videos);
                // The value is overwritten each time, so only the latest server list is cached.
                mSharePreferenceVideo.edit().putString("insert_video", video).commit();
            }
        } catch (Exception e) {
            CustomLog.e("当前更新信息 ===222" + e.toString());
        }
    }

    public String getVideoShareTitle(){
        if(mSharePreferenceConfig!=null){
            // When nothing is saved, this returns the built-in Chinese default text. It returns ""
            // only when the config file is not open.
            return mSharePreferenceConfig.getString(CONFIG_SHARE_VIDEO_TITLE,"我录制了一个视频");
        }
        return "";
    }

    public String getVideoShareDesc(){
        if(mSharePreferenceConfig!=null){
            return mSharePreferenceConfig.getString(CONFIG_SHARE_VIDEO_DESC,"欢迎围观");
        }
        return "";
    }
    public void putVideoShareDescTitle(String desc,String title){
        if (mSharePreferenceConfig != null) {
            // Both strings go through one editor, so a single commit writes them together.
            SharedPreferences.Editor editor = mSharePreferenceConfig.edit();
            editor.putString(CONFIG_SHARE_VIDEO_DESC,desc);
            editor.putString(CONFIG_SHARE_VIDEO_TITLE,title);
            editor.commit();
        }
    }

}
