/*
 * Scales each ViewPager page by its offset: the centred page gets MAX_SCALE, pages a full width or
 * more away get MIN_SCALE, and scale is linear in between.
 */
package com.pelnemex.lifehelper.widget;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardTransformer implements ViewPager.PageTransformer {
    public static final float MAX_SCALE = 0.95f;
    public static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        }
        if (position > 1) {
            position = 1;
        }
        // Position -0.5 gives tempScale 0.5 and scale 0.9 + 0.5 × 0.05 = 0.925.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        float scaleValue = MIN_SCALE + tempScale * slope;
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);
        if (Build.VERSION.SDK_INT < 19)//4.4以下的版本需要手动重新布局
        {
            view.getParent().requestLayout();
        }
    }
}
