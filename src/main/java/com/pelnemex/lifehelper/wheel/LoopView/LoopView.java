/*
 * Draws a wheel of text items from a pixel offset, where offset / itemHeight is the index on the
 * centre line, and moves that offset by touch. Drags change the offset directly, and flings hand
 * it to a Scroller that computeScroll steps once per frame. When motion stops, snap starts a short
 * scroll to the nearest whole row, and settle turns the resting offset into selectedItem and posts
 * the listener. In loop mode the offset may run past either end and indexes wrap; otherwise it is
 * held between the first and the last item.
 */
package com.pelnemex.lifehelper.wheel.LoopView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a column of text items with the selected one on the centre line, between two
 * divider lines. Dragging and flinging scroll it, it always comes to rest on an item, and the
 * listener is told afterwards (posted, never from setItems) which item that is.
 * The list given to setItems is kept, not copied: callers refill it in place and call setItems
 * again to redraw.
 */
public class LoopView extends View {
    /**
     * Seven rows fit in the height: onSizeChanged makes itemHeight a seventh of it, so a 700px
     * wheel has 100px rows.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final int COLOR_CENTER = 0xFF313131;
    private static final int COLOR_OUTER = 0xFFAFAFAF;
    private static final int COLOR_LINE = 0xFFD9D9D9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Empty until setItems is called. While the list is empty, or before layout while itemHeight
     * is 0, the view draws nothing and ignores touches.
     */
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean isLoop = true;
    private int selectedItem;
    private int itemHeight;
    // Scroll position in pixels: offset / itemHeight is the (fractional) index on the centre line.
    private int offset;
    // True while the scroller runs the short scroll that lines an item up with the centre.
    private boolean snapping;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or snap where it is, and the finger then owns
                // the offset.
                scroller.forceFinished(true);
                snapping = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // brings later items to the centre.
                offset = clampOffset(offset + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated so an upward fling, whose velocity is negative, scrolls
                // towards later items. The bounds are the same as clampOffset's.
                scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, minOffset(), maxOffset());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> items, int initPosition) {
        this.items = items;
        setSelectItem(initPosition);
    }

    public List<String> getItems() {
        return items;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Moves to the item at once, without telling the listener. A position past the end of the
     * list (after it shrank) selects its last item.
     */
    public void setSelectItem(int position) {
        scroller.forceFinished(true);
        snapping = false;
        // On an empty list the min gives -1 and the max lifts it to 0.
        selectedItem = Math.max(0, Math.min(position, items.size() - 1));
        // Before the first layout itemHeight is 0 and so is the offset; onSizeChanged recomputes
        // it from selectedItem.
        offset = selectedItem * itemHeight;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a height of 703 gives 100px rows.
        itemHeight = h / VISIBLE_ITEMS;
        float maxText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        // Text is 55% of the row height, capped at 18sp.
        paint.setTextSize(Math.min(itemHeight * 0.55f, maxText));
        offset = selectedItem * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemHeight == 0 || items.isEmpty()) {
            return;
        }
        float center = getHeight() / 2f;
        paint.setColor(COLOR_LINE);
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // floorDiv rounds negative loop offsets down: -150 with 100px rows gives -2, not -1.
        int middle = Math.floorDiv(offset, itemHeight);
        // Draws one row beyond the visible half on each side, middle-4..middle+4, so items partly
        // scrolled in are drawn too.
        for (int i = middle - VISIBLE_ITEMS / 2 - 1; i <= middle + VISIBLE_ITEMS / 2 + 1; i++) {
            if (!isLoop && (i < 0 || i >= items.size())) {
                continue;
            }
            // y is the item's centre. Item i lies on the centre line when offset equals i *
            // itemHeight.
            float y = center + i * itemHeight - offset;
            // distance is 0 at the centre and 1 at the top or bottom edge. Alpha falls with it, so
            // at distance 0.5 the alpha is 255 * 0.65, about 165.
            float distance = Math.abs(y - center) / center;
            if (distance >= 1) {
                continue;
            }
            String text = items.get(index(i));
            // Only the item whose centre lies between the two divider lines gets the dark colour.
            paint.setColor(Math.abs(y - center) < itemHeight / 2f ? COLOR_CENTER : COLOR_OUTER);
            paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            // Text wider than the wheel is squeezed to fit.
            paint.setTextScaleX(1f);
            paint.setTextScaleX(Math.min(1f, getWidth() / Math.max(1f, paint.measureText(text))));
            // Shifting by half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemHeight == 0 || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps parents such as a scroll view from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // A fling keeps the scroller running; computeScroll snaps once it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        offset = clampOffset(scroller.getCurrY());
        // An unfinished scroll asks for another frame. A finished fling leads to snap, and a
        // finished snap leads to settle.
        if (!scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (snapping) {
            settle();
        } else {
            snap();
        }
    }

    /**
     * Scrolls to the item nearest the centre line, then settles on it.
     */
    private void snap() {
        // Rounds to the nearest row: with 100px rows, an offset of 260 snaps to 300 and 240 snaps
        // to 200.
        int target = Math.round((float) offset / itemHeight) * itemHeight;
        if (target == offset) {
            settle();
            return;
        }
        snapping = true;
        // A 200 ms scroll. The snapping flag makes computeScroll settle, not snap again, when it
        // ends.
        scroller.startScroll(0, offset, 0, target - offset, 200);
        postInvalidateOnAnimation();
    }

    private void settle() {
        snapping = false;
        // In loop mode the row may be negative or past the end. index wraps it, so row -1 of 10
        // items is item 9, and the offset is reset to that row so it stays small.
        selectedItem = index(Math.round((float) offset / itemHeight));
        offset = selectedItem * itemHeight;
        invalidate();
        if (listener != null) {
            // Posted, so the listener runs on a later turn of the message loop, after this touch
            // or scroll step has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onItemSelected(LoopView.this);
                }
            });
        }
    }

    /**
     * List index of wheel position i: wraps around when looping, else stays within the list.
     */
    private int index(int i) {
        int n = items.size();
        if (n == 0) {
            return 0;
        }
        // Non-loop positions are clamped: -2 gives 0, and 12 with 10 items gives 9.
        return isLoop ? Math.floorMod(i, n) : Math.max(0, Math.min(i, n - 1));
    }

    private int minOffset() {
        // A quarter of the int range lets a looping wheel scroll almost without end, while offset
        // plus a drag distance still cannot overflow.
        return isLoop ? Integer.MIN_VALUE / 4 : 0;
    }

    private int maxOffset() {
        // Without looping the last item is row size - 1: 10 items with 100px rows end at 900.
        return isLoop ? Integer.MAX_VALUE / 4 : (items.size() - 1) * itemHeight;
    }

    private int clampOffset(int value) {
        return Math.max(minOffset(), Math.min(value, maxOffset()));
    }
}
