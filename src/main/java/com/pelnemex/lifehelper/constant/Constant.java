package com.pelnemex.lifehelper.constant;

import android.os.Environment;

import com.pelnemex.lifehelper.entity.EventDataEntity;

import java.io.File;

/**
 * App-wide mutable state shared between screens and the live wallpaper.
 */
public class Constant {

    /** Path version of the server API; every ConsultationManager call sets it. */
    public static String DEFAULT_API_VERSION = "v2";

    /** Id of the event chosen for the live wallpaper, -1 when none is chosen. */
    public static int Event_Sel_Index = -1;

    /** Set when the wallpaper's event was edited, so the wallpaper redraws it. */
    public static boolean EventInvalidate = false;

    /** The wallpaper event as last saved by the editor. */
    public static EventDataEntity selEventEntity;

    /** Where share images are saved (the gallery's pictures folder). */
    public static File FILE_CACHE_LOCAL = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "lifehelper");
}
