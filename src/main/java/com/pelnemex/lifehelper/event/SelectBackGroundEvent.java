/*
 * Holds a chosen bitmap, its EventDataEntity and a flag for whether the picture was modified, all
 * public.
 */
package com.pelnemex.lifehelper.event;

import android.graphics.Bitmap;

import com.pelnemex.lifehelper.entity.EventDataEntity;

/***
 * 选择了背景
 **/


public class SelectBackGroundEvent {
    public Bitmap mSelectBitmap;
    public EventDataEntity  eventDataEntity;
    //是否修改了图片
    public boolean isModifyPicture;
}
