/*
 * Holds one background picture choice: its position, a lock flag, an add-button flag, an image
 * URL, a local path and a decoded Bitmap.
 */
package com.pelnemex.lifehelper.entity;

import android.graphics.Bitmap;

public class BackgroundEntity {

    public int background_position;
    public boolean is_locked;
    public boolean is_add_btn;
    public String imageUrl;
    public String localPath;
    public Bitmap  bitmap;
}
