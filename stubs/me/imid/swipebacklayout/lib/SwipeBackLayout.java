// Stand-in for the SwipeBackLayout library (me.imid, not served): swipe from the left edge to go back.
// While enabled, a rightward drag that starts at the left edge moves the activity's content with the
// finger; let go past a third of the width and the activity finishes, otherwise the content snaps back.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final int touchSlop;
    private final int edge;
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private boolean fromEdge;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edge = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the decor view's child into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            fromEdge = enabled && content != null && downX < edge;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && fromEdge && !dragging) {
            float dx = ev.getX() - downX;
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return fromEdge;
            case MotionEvent.ACTION_MOVE:
                if (onInterceptTouchEvent(ev)) {
                    content.setTranslationX(Math.max(0, ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the drag distance decides here, so a quick rightward fling that ends short
                // of a third snaps back; the library also finishes the activity on such a fling.
                if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getX() - downX > getWidth() / 3f) {
                    activity.finish();
                } else if (content != null) {
                    content.animate().translationX(0).setDuration(200);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
