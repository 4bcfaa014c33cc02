/*
 * Declares the Retrofit endpoints that NetWorkEngine.BlvyouDomain turns into a service; each
 * method returns a Call that the caller enqueues or executes. All methods but deviceLog post to
 * the same path and differ only in the reply type Gson parses. The caller builds the RequestBody,
 * including its content type and the Method field that picks the server action.
 */
package com.pelnemex.lifehelper.net;

import com.pelnemex.lifehelper.entity.BaseEntity;
import com.pelnemex.lifehelper.entity.CreateEventEntity;
import com.pelnemex.lifehelper.entity.OnlinePictures;
import com.pelnemex.lifehelper.entity.OnlineVideos;
import com.pelnemex.lifehelper.entity.PersonalPushEntity;
import com.pelnemex.lifehelper.entity.TimerConfigEntity;
import com.pelnemex.lifehelper.entity.VideoFileToken;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls. Paths are relative to NetWorkEngine's base URL, SERVER_URL + API version,
 * e.g. http://127.0.0.1:8080/v2/:
 * <ul>
 * <li>POST {version}/log: form fields version, androidid, channel, msg, pkg (device log).</li>
 * <li>POST {version}/api: a flat JSON object whose "Method" names the action (createEvent,
 * getTimerConfig, getPersonalPush, putPersonalPush, uploadCrash, getPictures, getVideos,
 * getSuggestVideos, getVideoUploadToken).</li>
 * </ul>
 * Every reply is a BaseEntity JSON object, its "data" shaped as the return type says.
 */
public interface NetWorkConfig {

    @FormUrlEncoded
    @POST("log")
    Call<BaseEntity> deviceLog(@Field("version") String appVersion, @Field("androidid") String androidId,
                               @Field("channel") String channel, @Field("msg") String msg, @Field("pkg") String pkg);

    /**
     * Raw BaseEntity: the reply's data is not mapped to a declared type.
     */
    @POST("api")
    Call<BaseEntity> submitCrash(@Body RequestBody body);

    /**
     * The body is sent exactly as the caller built it; only the declared return type decides how
     * the reply's data is parsed.
     */
    @POST("api")
    Call<BaseEntity<CreateEventEntity>> createEvent(@Body RequestBody body);

    @POST("api")
    Call<BaseEntity<TimerConfigEntity>> getTimerConfig(@Body RequestBody body);

    @POST("api")
    Call<BaseEntity<PersonalPushEntity>> getPersonalPush(@Body RequestBody body);

    /**
     * Declared like getPersonalPush, so the reply's data is read as a PersonalPushEntity too.
     */
    @POST("api")
    Call<BaseEntity<PersonalPushEntity>> putPersonalPush(@Body RequestBody body);

    @POST("api")
    Call<BaseEntity<OnlinePictures>> getPictures(@Body RequestBody body);

    @POST("api")
    Call<BaseEntity<OnlineVideos>> getVideos(@Body RequestBody body);

    @POST("api")
    Call<BaseEntity<VideoFileToken>> getVideoFileToken(@Body RequestBody body);
}
