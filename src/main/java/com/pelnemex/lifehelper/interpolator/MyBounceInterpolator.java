/*
 * Interpolator of four joined 8t² arcs that rise to 1, then dip to 0.7, 0.9 and 0.95 before
 * settling at 1.
 */
package com.pelnemex.lifehelper.interpolator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {


    public MyBounceInterpolator(){

    }

    public MyBounceInterpolator(Context context, AttributeSet attrs) {
        super();
    }

    private static float bounce(float t) {
        return t * t * 8.0f;
    }

    /**
     * Input is scaled by 1.1226, so input 1 becomes 1.1226 and gives 8·0.0791²+0.95 ≈ 1. Each arc
     * meets 1 at its boundaries, e.g. 8·0.3535² ≈ 1.
     */
    @Override
    public float getInterpolation(float t) {
        t *= 1.1226f;
        if (t < 0.3535f) return bounce(t);
        else if (t < 0.7408f) return bounce(t - 0.54719f) + 0.7f;
        else if (t < 0.9644f) return bounce(t - 0.8526f) + 0.9f;
        else return bounce(t - 1.0435f) + 0.95f;
    }

}
