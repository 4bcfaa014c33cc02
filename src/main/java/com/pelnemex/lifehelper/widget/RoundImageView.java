/*
 * Clips every draw of the view, background and image together, to a rounded rectangle with a 4dp
 * radius that follows the view's current size.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelnemex.lifehelper.utils.Tools;

/**
 * An ImageView whose picture and background are drawn with rounded corners.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = Tools.dp2px(context, 4);
    }

    /**
     * Drops the current picture, so the old bitmap is released before a new one is set.
     */
    public void clear() {
        setImageDrawable(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on each draw from the current width and height, so a resize needs no
        // extra bookkeeping. Both objects are reused fields, so nothing is allocated per frame.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore bracket the clip, so it does not stay on the canvas for whatever is
        // drawn after this view.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restore();
    }
}
