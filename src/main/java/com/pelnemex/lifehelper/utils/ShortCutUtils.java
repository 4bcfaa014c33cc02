/*
 * Turns views into bitmaps and stacks two bitmaps on a white sheet for share images. A view with
 * no size yet is first measured and laid out at screen size, then drawn like any other.
 */
package com.pelnemex.lifehelper.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screenshots of views, for the share images.
 */
public class ShortCutUtils {

    /**
     * Draws a laid-out view into a new bitmap of its size; null while it has no size yet.
     */
    public static Bitmap getViewBitMap(View view) {
        // A view never laid out reports zero size, and Bitmap.createBitmap rejects zero sides, so
        // null is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lays second over first, gapPx from the top, both centred on a sheet as large as both (the
     * detail page's share text layer over its picture). A null bitmap is left out.
     */
    public static Bitmap mergeBitmap_Total(Bitmap first, Bitmap second, int gapPx) {
        if (first == null || second == null) {
            // With one missing, the other is returned as it is, not copied; with both missing the
            // result is null.
            return first != null ? first : second;
        }
        int width = Math.max(first.getWidth(), second.getWidth());
        // Example: first 1080x1920, second 1000x400 and gap 100 give a 1080x1920 sheet; a second
        // taller than first's height minus the gap makes the sheet taller than first.
        int height = Math.max(first.getHeight(), second.getHeight() + gapPx);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(first, (width - first.getWidth()) / 2f, 0, null);
        canvas.drawBitmap(second, (width - second.getWidth()) / 2f, gapPx, null);
        return result;
    }

    /**
     * Captures a view that is not on screen (a page of an INVISIBLE ViewPager, or one not attached
     * yet). If it has never been laid out, it is first laid out at screen size, as the share cards
     * fill their page.
     */
    public static Bitmap getViewBp(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            // EXACTLY forces screen size whatever the view's layout parameters ask for.
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            // layout assigns the measured bounds, so the size check in getViewBitMap now passes.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return getViewBitMap(view);
    }
}
