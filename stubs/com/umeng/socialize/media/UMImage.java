// Stand-in for the UMeng share SDK (not served): shares through an Android ACTION_SEND intent.
// An image from a Bitmap, a file, a local path or a resource is written to a file when shared;
// an image given by web address has no file and is shared as its link.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle { QUALITY, SCALE }

    /** Kept for callers; the written file is always full size. */
    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private final Context context;
    /** A Bitmap, a File or an Integer resource id; null for a web address. */
    private final Object source;

    public UMImage(Context context, Bitmap bitmap) {
        this(context, bitmap, null);
    }

    public UMImage(Context context, File file) {
        this(context, file, null);
    }

    public UMImage(Context context, String pathOrUrl) {
        this(context, isWebAddress(pathOrUrl) || pathOrUrl == null ? null : new File(pathOrUrl),
                isWebAddress(pathOrUrl) ? pathOrUrl : null);
    }

    public UMImage(Context context, int resId) {
        this(context, Integer.valueOf(resId), null);
    }

    private UMImage(Context context, Object source, String url) {
        super(url);
        this.context = context;
        this.source = source;
    }

    private static boolean isWebAddress(String s) {
        return s != null && s.matches("(?i)https?://.*");
    }

    /**
     * Stand-in helper: writes the image into dir in compressFormat and returns the file, or
     * returns null when the image is a web address.
     */
    public File writeTo(File dir) throws IOException {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = source instanceof Bitmap ? (Bitmap) source
                : source instanceof File ? BitmapFactory.decodeFile(((File) source).getPath())
                : BitmapFactory.decodeResource(context.getResources(), (Integer) source);
        if (bitmap == null) {
            throw new IOException("cannot read the image " + source);
        }
        dir.mkdirs();
        File file = new File(dir, "image." + compressFormat.name().toLowerCase());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, 100, out);
        }
        return file;
    }
}
