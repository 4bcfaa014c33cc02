/*
 * RecyclerView that ignores the parent's height limit: it keeps the width spec but measures height
 * as AT_MOST Integer.MAX_VALUE >> 2, so it can grow to its full content height.
 */
package com.pelnemex.lifehelper.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ItemRecycleView extends RecyclerView {
    public ItemRecycleView(Context context) {
        super(context);
    }

    public ItemRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Shifting by two keeps the size inside the 30 bits that MeasureSpec leaves beside its two
        // mode bits.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST));
    }
}
