/*
 * Wraps the library's ticker so callers pick one of four change effects through their own enums.
 * On every setText call it works out whether the text really changed and which effect is set. It
 * then tells the library whether to roll digits, and for SCALE or EVAPORATION it starts a
 * view-property animation lasting the ticker's own animation duration. setCharacter hands the
 * character list to the library and records its order for getSortType. setForceRefresh stops a
 * scale or fade that is still running.
 */
package com.pelnemex.lifehelper.widget.ticker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The library's ticker with a choice of change effect and a record of which digit order is set.
 */
public class TickerView extends com.robinhood.ticker.TickerView {

    /**
     * How a new value appears: NONE at once, SCROLL by the ticker's rolling digits, SCALE by
     * growing the view in, EVAPORATION by rolling digits while the view fades in.
     */
    public enum AnimateType {
        NONE, SCROLL, SCALE, EVAPORATION
    }

    /**
     * The library's scrolling directions, under this class.
     */
    public enum ScrollingDirection {
        ANY, UP, DOWN
    }

    /**
     * SCROLL stays the effect until setAnimateType is called.
     */
    private AnimateType mAnimateType = AnimateType.SCROLL;
    /**
     * 0 before setCharacter, 1 after a descending (count-down) list, 2 after an ascending one.
     */
    private int mSortType;

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimateType(AnimateType animateType) {
        mAnimateType = animateType;
    }

    public void setPreferredScrollingDirection(ScrollingDirection direction) {
        // Both enums use the same constant names, so valueOf(name()) maps UP to the library's UP
        // and so on; a constant here that the library lacks would make valueOf throw
        // IllegalArgumentException.
        super.setPreferredScrollingDirection(
                com.robinhood.ticker.TickerView.ScrollingDirection.valueOf(direction.name()));
    }

    public void setCharacter(boolean decrease, String characterList) {
        setCharacterLists(characterList);
        // The list is passed on unchanged, so decrease only changes what getSortType reports.
        mSortType = decrease ? 1 : 2;
    }

    public int getSortType() {
        return mSortType;
    }

    /**
     * The library's setText(String) comes here too. mAnimateType is still null while the
     * library's constructor sets text from XML, which then shows at once.
     */
    @Override
    public void setText(String text, boolean animate) {
        // Equal text, two nulls included, counts as no change. Example: showing "12" and setting
        // "12" with animate true gives changed false, so no effect runs at all.
        boolean changed = animate && !TextUtils.equals(text, getText());
        super.setText(text, changed
                && (mAnimateType == AnimateType.SCROLL || mAnimateType == AnimateType.EVAPORATION));
        // For SCALE the library was told not to roll, so the new number appears at once at half
        // size and grows back to full size.
        if (changed && mAnimateType == AnimateType.SCALE) {
            setScaleX(0.5f);
            setScaleY(0.5f);
            animate().scaleX(1f).scaleY(1f).setDuration(getAnimationDuration());
        } else if (changed && mAnimateType == AnimateType.EVAPORATION) {
            // EVAPORATION gets both effects: the library rolls the digits (it was passed true
            // above) while alpha climbs from 0.2 to 1.
            setAlpha(0.2f);
            animate().alpha(1f).setDuration(getAnimationDuration());
        }
    }

    /**
     * Ends any scale or fade and measures and draws the current text again.
     */
    public void setForceRefresh() {
        // The animator is cancelled first, so it cannot set scale or alpha again after they are
        // reset below.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        requestLayout();
        invalidate();
    }

    /**
     * Empties the ticker without animation; the next value then also shows at once.
     */
    public void clear() {
        super.setText("", false);
    }
}
