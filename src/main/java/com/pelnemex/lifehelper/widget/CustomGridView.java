/*
 * A GridView whose height is measured from all of its rows, so every item is laid out at once.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //以最大高度 AT_MOST 测量，使全部条目展开显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits below MeasureSpec's two mode
        // bits; MAX_VALUE itself would spill into the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
