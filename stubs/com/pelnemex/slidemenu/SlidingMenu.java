// Stand-in for the maker's sliding-menu library (not served): a small left-side menu.
// attachToActivity() puts the activity's content above the menu; toggle() or a horizontal drag
// slides the content aside (by width minus the behind offset) to show the menu, and back.
package com.pelnemex.slidemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** Touch modes: a drag may start only at the left edge, or anywhere. */
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final int touchSlop;
    private final int edge;
    private View content;
    private View menu;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private boolean showing;
    private OnOpenedListener onOpenedListener;
    private OnClosedListener onClosedListener;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean canDrag;
    private boolean downOnContent;
    private boolean dragging;

    public SlidingMenu(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        edge = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** Only the left menu exists. */
    public void setMode(int mode) {
    }

    /** The width of content left showing at the right while the menu is open; set before setMenu. */
    public void setBehindOffset(int px) {
        behindOffset = px;
    }

    /** How far the menu fades out while closed (0 none, 1 fully). */
    public void setOffsetFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        touchModeBehind = mode;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    /** Moves the decor view's child into this layout, above the menu; the slide style is ignored. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        // The content gets the window background so the menu does not show through it.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        content.setBackground(a.getDrawable(0));
        a.recycle();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0);
    }

    public void setMenu(View view) {
        menu = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = behindOffset;
        addView(menu, 0, lp);
        moveContent(content == null ? 0 : content.getTranslationX());
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void toggle() {
        slideTo(!showing);
    }

    private float range() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveContent(showing ? range() : 0);
    }

    private void moveContent(float x) {
        if (content != null) {
            content.setTranslationX(x);
        }
        if (menu != null) {
            // Hidden while closed, so taps on the content never reach it.
            menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
            float open = range() > 0 ? x / range() : 0;
            menu.setAlpha(1 - fadeDegree * (1 - open));
        }
    }

    private void slideTo(final boolean open) {
        showing = open;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(content.getTranslationX(), open ? range() : 0);
        animator.setDuration(250);
        animator.addUpdateListener(a -> moveContent((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (open && onOpenedListener != null) {
                    onOpenedListener.onOpened();
                } else if (!open && onClosedListener != null) {
                    onClosedListener.onClosed();
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startOffset = content.getTranslationX();
            dragging = false;
            // While open, the strip of content left showing takes every touch (a tap closes).
            downOnContent = showing && downX >= startOffset;
            canDrag = showing ? downOnContent || touchModeBehind == TOUCHMODE_FULLSCREEN
                    : touchModeAbove == TOUCHMODE_FULLSCREEN || downX < edge;
            return downOnContent;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(ev);
    }

    /** A drag starts once the move is horizontal, past the slop, towards the other state. */
    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && canDrag && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY) && (dx > 0) != showing) {
            dragging = true;
            if (animator != null) {
                animator.cancel();
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canDrag;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    moveContent(Math.max(0, Math.min(range(), startOffset + ev.getX() - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    slideTo(content.getTranslationX() > range() / 2);
                } else if (downOnContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    slideTo(false);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
