/*
 * Receives item moves and dismissals from the drag-and-swipe callback, by adapter position.
 */
package com.pelnemex.lifehelper.widget.dragrecycleView.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
