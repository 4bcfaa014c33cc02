package com.pelnemex.lifehelper.widget.dragrecycleView.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag is off in SimpleItemTouchHelperCallback, so drags begin only when started
 * explicitly.
 */
public interface OnStartDragListener {
    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onEndDrag();
}
