/*
 * Turns a container like a card. The first half rotates it from face-on to edge-on; onAnimationEnd
 * then swaps which child is visible while nothing can be seen, and the second half rotates it from
 * the opposite edge back to face-on. Build it with Builder, call initAnimation after layout, then
 * call transform for each flip. mIsAnimating blocks a new flip until the second half ends.
 */
package com.pelnemex.lifehelper.animation;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 3D flip of a parent view between its positive view (the list) and its negative view (the
 * cards). The parent turns edge-on, the two children swap visibility, and it turns back.
 */
public class Rotate3D implements Animation.AnimationListener {

    /**
     * Each half lasts 200 ms, so one flip takes 400 ms.
     */
    private static final long HALF_DURATION = 200;

    private final View mParentView;
    private final View mPositiveView;
    private final View mNegativeView;
    private final float mDensity;
    /**
     * true while the negative (card) view is the one shown.
     */
    private boolean mIsOpen;
    /**
     * Set by transform and cleared only when the second half ends, so a tap during a flip is
     * ignored.
     */
    private boolean mIsAnimating;
    private FlipAnimation mFirstHalf;
    private FlipAnimation mSecondHalf;

    private Rotate3D(Builder builder) {
        mParentView = builder.mParentView;
        mPositiveView = builder.mPositiveView;
        mNegativeView = builder.mNegativeView;
        mDensity = builder.mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Must match which child is visible when the flip starts, since onAnimationEnd sets visibility
     * from the toggled flag, not from the views.
     */
    public void setIsOpen(boolean isOpen) {
        mIsOpen = isOpen;
    }

    /**
     * Builds the two halves around the parent's centre, so the parent must be laid out by now.
     */
    public void initAnimation() {
        // For a 1080 by 1920 parent the pivot is (540, 960); before layout both sizes are 0, and
        // the turn would pivot on the top-left corner.
        float centerX = mParentView.getWidth() / 2f;
        float centerY = mParentView.getHeight() / 2f;
        mFirstHalf = new FlipAnimation(0, 90, centerX, centerY, mDensity);
        mFirstHalf.setInterpolator(new AccelerateInterpolator());
        // Starting at -90 rather than 90 keeps the turn going in the same direction instead of
        // reversing it.
        mSecondHalf = new FlipAnimation(-90, 0, centerX, centerY, mDensity);
        mSecondHalf.setInterpolator(new DecelerateInterpolator());
        mFirstHalf.setAnimationListener(this);
        mSecondHalf.setAnimationListener(this);
    }

    /**
     * Flips to the other view. Ignored before initAnimation and while a flip runs.
     */
    public void transform() {
        // Both halves are null until initAnimation, so checking the first one covers the
        // not-yet-initialised case.
        if (mFirstHalf == null || mIsAnimating) {
            return;
        }
        mIsAnimating = true;
        mParentView.startAnimation(mFirstHalf);
    }

    public boolean isAnimating() {
        return mIsAnimating;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mFirstHalf) {
            // Edge-on: swap the views, then turn the parent back.
            mIsOpen = !mIsOpen;
            // Only the toggled flag decides visibility: open shows the negative view and hides the
            // positive one with GONE, so the hidden one takes no space.
            mPositiveView.setVisibility(mIsOpen ? View.GONE : View.VISIBLE);
            mNegativeView.setVisibility(mIsOpen ? View.VISIBLE : View.GONE);
            // The second half reports to the same listener, which takes the else branch and clears
            // mIsAnimating when it ends.
            mParentView.startAnimation(mSecondHalf);
        } else {
            mIsAnimating = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Turns the view around its vertical centre line from one angle to another.
     */
    private static class FlipAnimation extends Animation {

        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final float mDensity;
        private final Camera mCamera = new Camera();
        private final float[] mValues = new float[9];

        FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                float density) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
            mDensity = density;
            setDuration(HALF_DURATION);
            // Keeps the last frame's transform after a half ends, so between the halves the parent
            // stays at 90 degrees and cannot be seen.
            setFillAfter(true);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            mCamera.save();
            // Linear in the interpolated time: at 0.5 the first half sits at 45 degrees and the
            // second at -45 degrees.
            mCamera.rotateY(mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // Camera projects as on a 160 dpi screen; scale the perspective down by the density
            // so the near edge does not blow up on dense screens.
            matrix.getValues(mValues);
            // For density 3, both perspective terms become a third of what Camera produced.
            mValues[Matrix.MPERSP_0] /= mDensity;
            mValues[Matrix.MPERSP_1] /= mDensity;
            matrix.setValues(mValues);
            // preTranslate moves the centre to the origin before the rotation and postTranslate
            // moves it back after, so the turn pivots on (centerX, centerY).
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
        }
    }

    public static class Builder {

        private final Context mContext;
        private View mParentView;
        private View mPositiveView;
        private View mNegativeView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder bindParentView(View parentView) {
            mParentView = parentView;
            return this;
        }

        /**
         * The view shown while closed.
         */
        public Builder bindPositiveView(View positiveView) {
            mPositiveView = positiveView;
            return this;
        }

        /**
         * The view shown while open.
         */
        public Builder bindNegativeView(View negativeView) {
            mNegativeView = negativeView;
            return this;
        }

        public Rotate3D create() {
            return new Rotate3D(this);
        }
    }
}
