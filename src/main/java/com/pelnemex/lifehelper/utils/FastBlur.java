/*
 * Shrinks the bitmap fourfold, runs three rounds of row and column box blurs over its packed ARGB
 * ints, and scales the result back to the source size. The radius shrinks by the same factor, so
 * the blur spans about the same width at full size.
 */
package com.pelnemex.lifehelper.utils;

import android.graphics.Bitmap;

/**
 * Blurs a picture for frosted backgrounds. The work is done on a quarter-size copy with three
 * box-blur passes (close to a Gaussian), then scaled back. Returns a new bitmap, or null when
 * the source is unusable; the caller keeps (and may recycle) the source.
 */
public class FastBlur {

    private static final float DEFAULT_RADIUS = 12f;
    private static final int SCALE = 4;

    public static Bitmap blur(Bitmap source) {
        return blur(source, DEFAULT_RADIUS);
    }

    public static Bitmap blur(Bitmap source, float radius) {
        if (source == null || source.isRecycled() || source.getWidth() == 0 || source.getHeight() == 0) {
            return null;
        }
        // Example: 1080x1920 is blurred at 270x480; sides under 4 px become 1.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // The default 12 becomes 3 on the small copy; the floor of 1 keeps some blur for small
        // radii.
        int r = Math.max(1, Math.round(radius / SCALE));
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            // Rows go from pixels into tmp, then columns from tmp back into pixels, with length
            // and line count swapped and strides of width and 1.
            boxBlur(pixels, tmp, width, height, r, 1, width);
            boxBlur(tmp, pixels, height, width, r, width, 1);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        // createScaledBitmap can return its input when the size already matches, as with a 1x1
        // source; small is then the result itself and must not be recycled.
        if (result != small) {
            small.recycle();
        }
        return result;
    }

    /**
     * One running-sum box blur along lines: `lines` lines of `length` pixels, neighbours `step`
     * apart, lines `lineStep` apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int alpha = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                // clamp repeats the edge pixel past either end, so borders are averaged with
                // copies of themselves.
                int p = in[start + clamp(i, length) * step];
                alpha += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division rounds down: with r = 1, reds 10, 20, 31 average 61 / 3 = 20.
                // The window then slides by adding the pixel at i + r + 1 and dropping the one at
                // i - r.
                out[start + i * step] = (alpha / window) << 24 | (red / window) << 16 | (green / window) << 8 | blue / window;
                int add = in[start + clamp(i + r + 1, length) * step];
                int drop = in[start + clamp(i - r, length) * step];
                alpha += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                blue += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
