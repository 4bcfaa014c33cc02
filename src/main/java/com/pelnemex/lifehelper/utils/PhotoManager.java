/*
 * Starts the system picker for images or videos and, once a result arrives, turns its Uri into a
 * path. Content Uris are copied byte for byte into the app's private files directory, so the
 * caller always receives a plain file path.
 */
package com.pelnemex.lifehelper.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo or video from the gallery and turns the answer into a file path the app can read.
 */
public class PhotoManager {

    // Request codes the callers' onActivityResult checks for.
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_VIDEO = 3;

    public static void goPhotoAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // setDataAndType is needed because setType alone would clear the collection Uri set before
        // it.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PHOTO);
    }

    public static void goPhotoVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        activity.startActivityForResult(intent, REQUEST_VIDEO);
    }

    /**
     * A file Uri gives its own path. Any other Uri (content://) is copied into the app's files
     * directory under a new name, so the path stays readable and each pick keeps its own file.
     * Returns null when the Uri cannot be read.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // getType is the MIME type the provider reports; when it or its extension is unknown, ext
        // is null and the file gets no extension.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // The current milliseconds give each copy a new name, so an earlier pick's file is not
        // overwritten.
        File file = new File(context.getFilesDir(), "pick_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        // A failed open or read surfaces as an IOException and lands in the catch.
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            CustomLog.e("PhotoManager: cannot read " + uri + ": " + e);
            // Deleting drops a partly written copy, so a failed pick leaves no file behind.
            file.delete();
            return null;
        }
    }
}
