package com.pelnemex.lifehelper.utils;

/**
 * Permission kinds remembered as refused (SharePreferenceUtils.putRefusePermissions joins them
 * with '_', so each is a distinct positive number).
 */
public class PermissionCustomUtils {
    /** Storage access, asked before picking a photo or video from the gallery. */
    public static final int PERMISSION_SDCARD_NEED = 1;
}
