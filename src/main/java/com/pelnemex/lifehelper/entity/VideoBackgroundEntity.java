/*
 * Describes one video background choice: a resource id, lock and add-button flags, a media URL,
 * local file and thumbnail paths, a cached Bitmap and the three video key fields shared with
 * EventDataEntity.
 */
package com.pelnemex.lifehelper.entity;

import android.graphics.Bitmap;

public class VideoBackgroundEntity {

    public int  resourceId;
    public int  islocked;
    public boolean is_add_btn;
    public String mediaUrl;
    public String resourceLocalPath;
    public String resourceThumbLocalPath;
    public Bitmap cacheBitmap;
    public boolean server_inserted; //默认20条后的不是服务端公共的

    public String video_background_key_type;// 0:本地, 1:apk默认, 2:服务端下载
    public String video_background_key;//视频背景的key
    public String video_background_thumb_key;//视频背景缩略图的key

    /**
     * Copies the three video key fields from the event and reuses the key and thumbnail key as the
     * local file and thumbnail paths. resourceId, mediaUrl, the flags and the bitmap keep their
     * previous values.
     */
    public void initFromEventEntity(EventDataEntity eventDataEntity) {
        video_background_key_type = eventDataEntity.video_background_key_type;
        video_background_key = eventDataEntity.video_background_key;
        video_background_thumb_key = eventDataEntity.video_background_thumb_key;
        resourceLocalPath = eventDataEntity.video_background_key;
        resourceThumbLocalPath = eventDataEntity.video_background_thumb_key;
    }
}
