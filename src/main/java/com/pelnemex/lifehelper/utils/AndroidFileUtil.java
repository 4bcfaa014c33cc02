/*
 * Maps a path's extension, in any letter case, to one of a few image, video and audio MIME types.
 */
package com.pelnemex.lifehelper.utils;

import java.util.Locale;

public class AndroidFileUtil {

    /**
     * MIME type for a file path, from its extension; an unknown or missing extension gives the
     * match-anything type.
     */
    public static String getMIMEtype(String path) {
        // With no dot, lastIndexOf is -1, so the whole path becomes the extension and falls to the
        // default; a dot only in a folder name does the same, as "a.b/clip" gives "b/clip".
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "mp3":
                return "audio/mpeg";
            default:
                return "*/*";
        }
    }
}
