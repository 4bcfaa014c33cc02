/*
 * FrameLayout that reports a square size. onMeasure lets FrameLayout measure the children with the
 * incoming specs, then picks one side from those specs and sets it as both width and height.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CircleFrameLayout extends FrameLayout {

    public CircleFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children keep the sizes measured here; they are not measured again against the square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // Example: EXACTLY 300 wide with AT_MOST 200 tall gives w = 200, so the layout becomes 200
        // × 200.
        int w = Math.min(widthSize, heightSize);

        // Square side: the height if the width is unconstrained, the smaller side if both are constrained
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            widthSize = heightSize;
        } else if (heightMode != View.MeasureSpec.UNSPECIFIED) {
            widthSize = w;
        }
        // If the width is constrained and the height is UNSPECIFIED, neither branch runs and the
        // width is used as the side.
        setMeasuredDimension(widthSize, widthSize);
    }
}
