/*
 * Share card that inflates no layout and assigns no views, so every null-checked step in the base
 * setData is skipped.
 */
package com.pelnemex.lifehelper.widget.share;

import android.content.Context;
import android.util.AttributeSet;

public class EventShareDefaultView extends EventShareBase {
    public EventShareDefaultView(Context context, boolean useBigLayout) {
        super(context,useBigLayout);
    }

    public EventShareDefaultView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public EventShareDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }
}
