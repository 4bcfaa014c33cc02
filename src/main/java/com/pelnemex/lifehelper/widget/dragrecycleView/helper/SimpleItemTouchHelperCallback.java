/*
 * Routes ItemTouchHelper gestures to an ItemTouchHelperAdapter by adapter position, and tells rows
 * implementing ItemTouchHelperViewHolder when they are picked up and released. Long-press drag and
 * swipe are both switched off, so a drag starts only when the owner calls startDrag on the helper.
 * A swiped row is faded by hand in onChildDraw, and its alpha is restored in clearView.
 */
package com.pelnemex.lifehelper.widget.dragrecycleView.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * Simple implementation of the {@link ItemTouchHelper.Callback} defining the interactions between the gestures and the
 * RecyclerView.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every accepted move and swipe; it is set once, in the constructor.
     */
    private final ItemTouchHelperAdapter mAdapter;

    public static final float ALPHA_FULL = 1.0f;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //是否可以拖拽
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //是否可以滑动删除
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //设置拖拽方向和滑动方向
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
            // Grids can drag in all four directions and have no swipe flags.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        // Lists drag vertically and name start/end swipe directions, though swiping stays off
        // while isItemViewSwipeEnabled returns false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        //当拖拽的时候触发
        if (source.getItemViewType() != target.getItemViewType()) {
            // Rows of different view types never trade places; returning false keeps the helper
            // from moving the row.
            return false;
        }
        // The adapter's boolean result is ignored: true is returned whenever the view types match.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //当滑动删除的时候触发
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Example: a 400 px row swiped 100 px left gives alpha 1 − 100/400 = 0.75; the
            // translation is set here instead of by super.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //当拖拽状态改变时触发
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // Idle transitions reach only super here; the release hook onItemClear is called from
        // clearView.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //当拖拽模棱状态结束时触发
        super.clearView(recyclerView, viewHolder);
        // Undoes the fade from onChildDraw so the row is not left partly transparent after a
        // swipe.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
