/*
 * onCreate runs every screen through a fixed order: initParms with the intent extras, inflation of
 * bindLayout's layout, the swipe-back wrapper, keyboard watching, then initView and doBusiness.
 * Any click this activity receives as a listener goes to widgetClick. A global-layout listener
 * sets keyboardHeight and nabarHeight and calls onKeyBordNavagationBarChange only when the
 * keyboard's showing state flips.
 */
package com.pelnemex.lifehelper.ui.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.lifehelper.utils.Tools;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Base of every screen: subclasses supply the layout, read their extras, set up views, load data
 * and handle clicks; the base adds the edge swipe that closes the screen and reports soft
 * keyboard changes.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Named after the runtime subclass, not after BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();

    protected SwipeBackLayout mSwipeBackLayout;

    /** Height of the soft keyboard while it shows, in px. */
    protected int keyboardHeight;
    /** Height of the navigation bar, in px (0 when there is none). */
    protected int nabarHeight;

    private boolean mKeyboardShowing;
    private View mContextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParms(getIntent().getExtras());
        // A bindLayout of 0 means the subclass sets its own content; mContextView then stays null,
        // and initView receives null.
        if (bindLayout() != 0) {
            // Inflated with no parent, so the root view's layout_ attributes are not applied until
            // setContentView adds it.
            mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
            setContentView(mContextView);
        }
        // Attached after setContentView, so it wraps content that is already in place.
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.attachToActivity(this);
        watchKeyboard();
        initView(mContextView);
        doBusiness(this);
    }

    public abstract int bindLayout();

    public abstract void initParms(Bundle parms);

    public abstract void initView(View contentView);

    public abstract void doBusiness(Context mContext);

    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Valid only after onCreate has created mSwipeBackLayout.
     */
    protected void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    /**
     * Called when the soft keyboard shows or hides; isNavaBarChange tells whether a navigation
     * bar takes part of the covered height.
     */
    public void onKeyBordNavagationBarChange(boolean isKeyBordChange, boolean isNavaBarChange) {
    }

    private void watchKeyboard() {
        final View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Everything between visible.bottom and the root view's height is covered, by the
                // keyboard or the navigation bar.
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                // Negative results from Tools.getNavigationBarHeightIfRoom are clamped to 0.
                nabarHeight = Math.max(Tools.getNavigationBarHeightIfRoom(BaseActivity.this), 0);
                int covered = decor.getRootView().getHeight() - visible.bottom;
                // Example: root 2340 px and visible bottom 1400 px give covered 940; with a 126 px
                // bar and Tools.dp2px giving 275 for 100, the threshold is 401, so the keyboard
                // counts as shown.
                boolean showing = covered > nabarHeight + Tools.dp2px(BaseActivity.this, 100);
                // Global layout runs on every layout pass, so subclasses are told only when the
                // state changes.
                if (showing != mKeyboardShowing) {
                    mKeyboardShowing = showing;
                    // The covered height includes the navigation bar, so keyboardHeight does too
                    // when a bar is present.
                    keyboardHeight = showing ? covered : 0;
                    onKeyBordNavagationBarChange(showing, nabarHeight > 0);
                }
            }
        });
    }
}
