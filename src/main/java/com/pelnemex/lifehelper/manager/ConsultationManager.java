/*
 * Builds and sends the app's requests to one server through the Retrofit service returned by
 * NetWorkEngine.BlvyouDomain(), all as static calls with no instance state. Most methods put a
 * "Method" name and their arguments into a HashMap of strings, turn it into a JSONObject and wrap
 * its text as an application/json UTF-8 OkHttp RequestBody. They then enqueue the call, so results
 * arrive later on the given Ku6NetWorkCallBack. getBlvlogSimple and getBlvyoulog instead pass
 * fields straight to deviceLog. Each method first writes "v2" into the shared
 * Constant.DEFAULT_API_VERSION and silently drops any exception thrown while building or
 * enqueueing.
 */
package com.pelnemex.lifehelper.manager;

import android.os.Build;
import android.util.Log;

import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.constant.Constant;
import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.net.CustomUtils;
import com.pelnemex.lifehelper.net.Ku6NetWorkCallBack;
import com.pelnemex.lifehelper.net.NetWorkConfig;
import com.pelnemex.lifehelper.net.NetWorkEngine;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class ConsultationManager {

    /**
     * Sends one device log entry made of the app version, Android ID, channel, the given message
     * and the package name. The empty callback ignores the response, so neither success nor
     * failure has any effect.
     */
    public static void getBlvlogSimple(String msg) {
        // Written before the service is obtained, in every method here. The shared static
        // therefore stays "v2" afterwards for the rest of the app.
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            // With a null service nothing is sent. For the methods that take a callback, that
            // callback is then never called.
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                // deviceLog takes its fields as separate arguments rather than as a JSON body.
                networkConfig.deviceLog(CustomUtils.getAppVersion(TimeApplication.getInstance()), CustomUtils.getAndroidId(),
                        channel, msg, TimeApplication.getInstance().getPackageName()).enqueue(new Ku6NetWorkCallBack<BaseEntity>() {
                    @Override
                    public void onFail(Call<BaseEntity> call, Object result) {

                    }

                    @Override
                    public void onSucess(Call<BaseEntity> call, BaseEntity result) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uploads one event under Method createEvent. Each entity field becomes a string value in the
     * JSON body, so an event_type of 3 is sent as "3". A null entity throws inside the try and is
     * swallowed, so the callback never runs.
     */
    public static void submitEvent(EventDataEntity eventDataEntity, Ku6NetWorkCallBack ku6NetWorkCallBack) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", "createEvent");
                // user_uuid and title go in as they are. The optional text fields below are
                // instead guarded, and a null is sent as an empty string.
                params.put("user_uuid", eventDataEntity.user_uuid);
                // Debug log, under tag uuu, of the server id and title before the id is
                // normalised.
                Log.d("uuu", "eventDataEntity.server_uuid:" + eventDataEntity.server_uuid + " " + eventDataEntity.title);
                params.put("server_uuid", eventDataEntity.server_uuid != null ? eventDataEntity.server_uuid : "");
                // local_id and external_id are always sent empty, with the Android ID under
                // androidid beside them.
                params.put("local_id", "");
                params.put("external_id", "");
                params.put("androidid", CustomUtils.getAndroidId());
                params.put("title", eventDataEntity.title);
                params.put("event_time", "" + eventDataEntity.event_time);
                params.put("showunit", "" + eventDataEntity.showunit);
                // The entity's order field goes out under the key event_order.
                params.put("event_order", "" + eventDataEntity.order);
                params.put("event_type", "" + eventDataEntity.event_type);
                params.put("animate_type", "" + eventDataEntity.animate_type);
                params.put("alarm_state", "" + eventDataEntity.alarm_state);
                params.put("repeat_type", "" + eventDataEntity.repeat_type);
                params.put("background_position", "" + eventDataEntity.background_position);
                params.put("textcolor_position", "" + eventDataEntity.textcolor_position);
                params.put("week_detail", eventDataEntity.week_detail != null ? eventDataEntity.week_detail : "");
                params.put("remark", eventDataEntity.remark != null ? eventDataEntity.remark : "");
                params.put("server_pic_url", eventDataEntity.server_pic_url != null ? eventDataEntity.server_pic_url : "");
                params.put("video_background_key_type", eventDataEntity.video_background_key_type != null ? eventDataEntity.video_background_key_type : "");
                params.put("video_background_key", eventDataEntity.video_background_key != null ? eventDataEntity.video_background_key : "");
                params.put("video_background_thumb_key", eventDataEntity.video_background_thumb_key != null ? eventDataEntity.video_background_thumb_key : "");
                params.put("event_background_type", eventDataEntity.event_background_type + "");
                params.put("layout", eventDataEntity.layout + "");


                // For example, loadTimerConfig's map turns into the body text
                // {"Method":"getTimerConfig"}.
                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                // enqueue returns at once; the caller's callback receives the outcome when the
                // request completes.
                networkConfig.createEvent(body).enqueue(ku6NetWorkCallBack);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requests the timer configuration. The body holds only Method getTimerConfig, with no device
     * or channel fields.
     */
    public static void loadTimerConfig(Ku6NetWorkCallBack netWorkCallBack) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", "getTimerConfig");

                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.getTimerConfig(body).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends Method getPersonalPush with empty local_id and external_id and the Android ID, the
     * same identifying fields as submitEvent.
     */
    public static void getPersonalPush(Ku6NetWorkCallBack netWorkCallBack) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", "getPersonalPush");
                params.put("local_id", "");
                params.put("external_id", "");
                params.put("androidid", CustomUtils.getAndroidId());
                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.getPersonalPush(body).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The callback comes first in the parameters here.
     */
    public static void putPersonalPush(Ku6NetWorkCallBack netWorkCallBack, int status) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", "putPersonalPush");
                // The int status is sent as text, so 1 becomes "1". The other fields match
                // getPersonalPush.
                params.put("personal_push", status + "");
                params.put("local_id", "");
                params.put("external_id", "");
                params.put("androidid", CustomUtils.getAndroidId());
                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.putPersonalPush(body).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uploads a crash report with the message under crashContent and action crashLog. It adds the
     * channel, Android ID, SDK level, device model and maker, app version and package name. Like
     * getBlvlogSimple, it ignores the response.
     */
    public static void submitCrash(String msg) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", "uploadCrash");
                params.put("crashContent", msg);

                params.put("androidid", CustomUtils.getAndroidId());
                params.put("channel", channel);
                params.put("action", "crashLog");

                // SDK_INT is appended to an empty string, so level 33 is sent as "33".
                params.put("sdk", Build.VERSION.SDK_INT + "");
                params.put("model", Build.MODEL);
                params.put("factory", Build.MANUFACTURER);
                params.put("version", CustomUtils.getAppVersion(TimeApplication.getInstance()));
                params.put("pkg", TimeApplication.getInstance().getPackageName());

                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.submitCrash(body).enqueue(new Ku6NetWorkCallBack<BaseEntity>() {
                    @Override
                    public void onFail(Call<BaseEntity> call, Object result) {

                    }

                    @Override
                    public void onSucess(Call<BaseEntity> call, BaseEntity result) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }


    /**
     * Sends the same deviceLog request as getBlvlogSimple, but with the fixed message "start", and
     * the caller's callback receives the response. The channel is also logged under tag time.
     */
    public static void getBlvyoulog(Ku6NetWorkCallBack netWorkCallBack) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                Log.d("time", "channel:" + channel);
                networkConfig.deviceLog(CustomUtils.getAppVersion(TimeApplication.getInstance()), CustomUtils.getAndroidId(),
                        channel, "start", TimeApplication.getInstance().getPackageName()).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Fetches pictures. The body holds only Method getPictures, giving {"Method":"getPictures"}.
     */
    public static void getPictures(Ku6NetWorkCallBack netWorkCallBack) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", "getPictures");

                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.getPictures(body).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Has the same shape as getPictures, with Method getVideos sent through the getVideos call.
     */
    public static void getVideo(Ku6NetWorkCallBack netWorkCallBack) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", "getVideos");

                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.getVideos(body).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The caller chooses the Method value, and the app channel is added next to it. The request
     * goes out on the same getVideos service call that getVideo uses.
     */
    public static void getCommonPost(Ku6NetWorkCallBack netWorkCallBack, String name) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Method", name);
                params.put("channel", channel);
                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.getVideos(body).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds the channel to the caller's own map before sending, so the map is changed after the
     * call and any existing channel entry is overwritten. A null map throws inside the try and is
     * swallowed, so the callback never runs.
     */
    public static void getVideoFileToken(Ku6NetWorkCallBack netWorkCallBack, HashMap<String, String> params) {
        Constant.DEFAULT_API_VERSION = "v2";
        try {
            NetWorkConfig networkConfig = NetWorkEngine.BlvyouDomain();
            if (networkConfig != null) {
                String channel = TimeApplication.getInstance().getChannel();
                params.put("channel", channel);
                JSONObject jsonObject = new JSONObject(params);
                String jsonString = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonString);
                networkConfig.getVideoFileToken(body).enqueue(netWorkCallBack);
            }
        } catch (Exception e) {

        }
    }
}
