/*
 * A RelativeLayout that forwards all four constructors and only delegates onDraw, so it lays out
 * and draws exactly as its parent class.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EventListWidget extends RelativeLayout {
    public EventListWidget(Context context) {
        super(context);
    }

    public EventListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    public EventListWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
