/*
 * Holds an event entity, a bitmap and an int type in public fields.
 */
package com.pelnemex.lifehelper.event;

import android.graphics.Bitmap;

import com.pelnemex.lifehelper.entity.EventDataEntity;

public class EventShareEvent {
    public EventDataEntity mData;
    public Bitmap mBitmap;
    public int type;
}
