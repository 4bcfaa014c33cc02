/*
 * Row hooks the touch callback calls when a drag or swipe starts and ends.
 */
package com.pelnemex.lifehelper.widget.dragrecycleView.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
