/*
 * Maps a dialog's gravity and direction to an animation resource. Any gravity other than exactly
 * Gravity.BOTTOM, including a combined value, gets the fade pair.
 */
package com.pelnemex.lifehelper.wheel;

import android.view.Gravity;

import com.pelnemex.lifehelper.R;

/**
 * Picks the in/out animation of the dialogs by their gravity: bottom sheets slide, centred
 * dialogs fade.
 */
public class AlertAnimateUtil {

    public static int getAnimationResource(int gravity, boolean isIn) {
        if (gravity == Gravity.BOTTOM) {
            return isIn ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return isIn ? R.anim.fade_in_center : R.anim.fade_out_center;
    }
}
