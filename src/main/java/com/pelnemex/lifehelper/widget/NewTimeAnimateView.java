/*
 * Shows the time span between now and an event as individually positioned digit TextViews and unit
 * glyph TextViews inside animation_rl, and animates each digit that changes. computeTime turns the
 * event entity and the current clock into a DateEntity through Tools.compute. showTimeView picks
 * the segments for the entity's showunit, measures their width from a precomputed glyph table, and
 * hands each segment to processViewHolder, which reconciles that segment's ViewHolder list with
 * the new text and starts an outgoing and an incoming animator for each changed digit. Animators
 * come from pools keyed by type string and are built by one of two factories chosen by
 * animate_type; a change of showunit cancels them all before the segment views are torn down. For
 * animate_type 4, a digit change also triggers the Lottie view through a delayed Handler message
 * and the frame animation on smoke_iv through a watcher animator.
 */
package com.pelnemex.lifehelper.widget;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.interpolator.MyBounceInterpolator;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Digit slots and unit views are children of animation_rl, not of this layout directly, and every
 * add goes through localAddView, so all leftMargin values in this class are offsets inside that
 * container.
 */
public class NewTimeAnimateView extends RelativeLayout {

    private TextView mDayUnit;
    private TextView mYearUnit;
    private TextView mMonthUnit;
    private TextView mHourUnit;
    private TextView mMinuteUnit;
    private TextView mSecondUnit;
    /**
     * Gap in pixels appended after every digit and every unit glyph, both when showTimeView totals
     * widths and when processViewHolder places views; set from 0.5dp in initView.
     */
    private int dataItemMargin = 0;
    /**
     * When true (the default), showTimeView centres the readout on the screen width and sizes the
     * Lottie view from the inset width; when false the readout starts at marginleft and a fixed
     * asset folder is used for Lottie images. Set it before the next showTimeView for it to take
     * effect.
     */
    private boolean layinmiddle = true;
    /**
     * Start and end text sizes, in sp, of the grow-in animation built by
     * DropAnimationFactory.createNextAnimator; IncreaseNextAnimator.initView applies the start
     * size.
     */
    private int mFontBeginSize = 1;
    private int mFontEndSize = 28;
    /**
     * Supplies event_time, event_style, repeat_type, showunit, animate_type and
     * textcolor_position; showTimeView and processViewHolder read it without null checks, so
     * setEventDataEntity must run before them.
     */
    private EventDataEntity mEventDataEntity;
    /**
     * Horizontal inset in pixels: with layinmiddle it is subtracted twice from the screen width
     * before centring, otherwise it is the x of the first digit.
     */
    private int marginleft = 0;
    /**
     * Pixel widths keyed by single characters: the ten digits at 28sp and the six unit glyphs at
     * 32sp. Any other character gives null, and unboxing that into a float throws, so segment
     * strings must contain only ASCII digits.
     */
    HashMap<String, Float> map = new HashMap<>();
    /**
     * Idle animators keyed by animator type string. A key's list is created on the first request
     * in getNextValueAnimator or getPreviousValueAnimator, and freeNextAnimator only files an
     * animator under a key whose list already exists.
     */
    HashMap<String, List<NextAnimatorBase>> nextValueAnimators = new HashMap<>();

    /**
     * ViewHolders released by processViewHolder when a segment loses a digit; getCacheTextView
     * takes the oldest first.
     */
    List<ViewHolder> cacheTextViews = new ArrayList<>();

    /**
     * Start offset of the fall-in animations: minus the line height of bold 28sp text, set in
     * initView; -200 holds only until initView runs.
     */
    private int jumpbegin = -200;

    public NewTimeAnimateView(Context context) {
        super(context);
        initView(context);
    }

    public void setMarginleft(int marginleft) {
        this.marginleft = marginleft;
    }

    public void setLayinmiddle(boolean layinmiddle) {
        this.layinmiddle = layinmiddle;
    }

    public NewTimeAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewTimeAnimateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private String oriStr = "";

    /**
     * Every digit view, hide container and unit view is added here, which is why the margins
     * computed in showTimeView are relative to animation_rl.
     */
    public void localAddView(View view, android.view.ViewGroup.LayoutParams params) {
        animation_rl.addView(view, params);
    }

    /**
     * Runs from every constructor. The inflated layout must provide animation_rl, lottie_animation
     * and smoke_iv, and smoke_iv's background must be an AnimationDrawable or the cast throws.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_time_drop_animate, this, true);
        // lottie_animation's and smoke_iv's layout params are later cast to
        // FrameLayout.LayoutParams, so both views need a FrameLayout parent in this layout.
        animation_rl = (RelativeLayout) view.findViewById(R.id.animation_rl);
        lottie_animation = (LottieAnimationView) view.findViewById(R.id.lottie_animation);
        smoke_iv = (ImageView) view.findViewById(R.id.smoke_iv);
        animationDrawable = (AnimationDrawable) smoke_iv.getBackground();

        //获取28SP数字和32SP单位文字的宽度
        android.graphics.Paint paint = new android.graphics.Paint();
        // The table built from these paints is filled only here, and every width computation in
        // showTimeView and processViewHolder reads from it.
        paint.setTextSize(Tools.sp2px(getContext(), 28));
        android.graphics.Paint unitPaint = new android.graphics.Paint();
        unitPaint.setTextSize(Tools.sp2px(getContext(), 32));
        float wthnum0 = paint.measureText("0");
        float wthnum1 = paint.measureText("1");
        float wthnum2 = paint.measureText("2");
        float wthnum3 = paint.measureText("3");
        float wthnum4 = paint.measureText("4");
        float wthnum5 = paint.measureText("5");
        float wthnum6 = paint.measureText("6");
        float wthnum7 = paint.measureText("7");
        float wthnum8 = paint.measureText("8");
        float wthnum9 = paint.measureText("9");
        float wthunit_year = unitPaint.measureText("年");
        float wthunit_month = unitPaint.measureText("月");
        float wthunit_day = unitPaint.measureText("天");
        float wthunit_hour = unitPaint.measureText("时");
        float wthunit_minute = unitPaint.measureText("分");
        float wthunit_second = unitPaint.measureText("秒");

        map.put("0", wthnum0);
        map.put("1", wthnum1);
        map.put("2", wthnum2);
        map.put("3", wthnum3);
        map.put("4", wthnum4);
        map.put("5", wthnum5);
        map.put("6", wthnum6);
        map.put("7", wthnum7);
        map.put("8", wthnum8);
        map.put("9", wthnum9);
        map.put("年", wthunit_year);
        map.put("月", wthunit_month);
        map.put("天", wthunit_day);
        map.put("时", wthunit_hour);
        map.put("分", wthunit_minute);
        map.put("秒", wthunit_second);


        // Converted once to whole pixels and then added as an int throughout.
        dataItemMargin = Tools.dp2px(context, 0.5f);

        // The six unit views are created once and reused; showTimeView only moves them and toggles
        // their visibility.
        mYearUnit = new TextView(getContext());
        mMonthUnit = new TextView(getContext());
        mDayUnit = new TextView(getContext());
        mHourUnit = new TextView(getContext());
        mMinuteUnit = new TextView(getContext());
        mSecondUnit = new TextView(getContext());

        mYearUnit.setText("年");
        mMonthUnit.setText("月");
        mDayUnit.setText("天");
        mHourUnit.setText("时");
        mMinuteUnit.setText("分");
        mSecondUnit.setText("秒");


        mYearUnit.setTextColor(Color.WHITE);
        mMonthUnit.setTextColor(Color.WHITE);
        mDayUnit.setTextColor(Color.WHITE);
        mHourUnit.setTextColor(Color.WHITE);
        mMinuteUnit.setTextColor(Color.WHITE);
        mSecondUnit.setTextColor(Color.WHITE);

        mYearUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mMonthUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mDayUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mHourUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mMinuteUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        mSecondUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);

        mYearUnit.setTypeface(Typeface.DEFAULT_BOLD);
        mMonthUnit.setTypeface(Typeface.DEFAULT_BOLD);
        mDayUnit.setTypeface(Typeface.DEFAULT_BOLD);
        mHourUnit.setTypeface(Typeface.DEFAULT_BOLD);
        mMinuteUnit.setTypeface(Typeface.DEFAULT_BOLD);
        mSecondUnit.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams layoutParams;


        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(Tools.sp2px(context, 28));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The cast binds before the negation: the line height is truncated to int, then negated.
        // Example: top -70.3 and bottom 20.5 give 90.8, truncated to 90, so jumpbegin is -90 and a
        // falling digit starts one line above its rest position.
        jumpbegin = (int) (fontMetrics.bottom - fontMetrics.top) * -1;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only vertical centring is set; the x position comes from the leftMargin that
        // showTimeView assigns, so until then each unit sits at the container's left edge.
        layoutParams.addRule(CENTER_VERTICAL);
        localAddView(mYearUnit, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        localAddView(mMonthUnit, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        localAddView(mDayUnit, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        localAddView(mHourUnit, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        localAddView(mMinuteUnit, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        localAddView(mSecondUnit, layoutParams);

        // Hidden until showTimeView decides which units the current showunit needs.
        mYearUnit.setVisibility(GONE);
        mMonthUnit.setVisibility(GONE);
        mDayUnit.setVisibility(GONE);
        mHourUnit.setVisibility(GONE);
        mMinuteUnit.setVisibility(GONE);
        mSecondUnit.setVisibility(GONE);


    }


    private NextAnimatorBase initNextAnimator(AnimationFactory factory) {
        return factory.createNextAnimator();
    }

    /**
     * Returns an incoming-digit animator for the given animation type. Any type other than
     * ANIMATION_TYPE_COOLDROP selects the drop factory. The oldest pooled animator of that
     * factory's next type is reused if there is one, otherwise the factory builds a new one;
     * either way the caller must bind views and text before initView and start.
     */
    private NextAnimatorBase getNextValueAnimator(String type) {
        AnimationFactory factory;


        if (type.equals(ANIMATION_TYPE_COOLDROP)) {
            factory = new CoolDropAnimationFactory();
        } else {
            factory = new DropAnimationFactory();
        }

        String next = factory.nextAnimatorType();

        List<NextAnimatorBase> animators = nextValueAnimators.get(next);
        // Creating the empty list here is what later lets freeNextAnimator accept animators of
        // this type.
        if (animators == null) {
            animators = new ArrayList<>();
            nextValueAnimators.put(next, animators);
        }
        if (animators.size() > 0) {
            NextAnimatorBase animator = animators.get(0);
            animators.remove(0);
            return animator;
        } else {
            return factory.createNextAnimator();
        }
    }

    /**
     * Returns an animator to the pool keyed by its animatorType(). That string must equal the
     * factory's nextAnimatorType() or previousAnimatorType(). Otherwise the animator is filed
     * under a key that is never drawn from. An animator already in its pool is not added again:
     * a cancel runs its end listener, which frees it before cancelallanimators does.
     */
    private void freeNextAnimator(NextAnimatorBase animator) {
        String next = animator.animatorType();
        List<NextAnimatorBase> animators = nextValueAnimators.get(next);
        if (animators != null && !animators.contains(animator)) {
            animators.add(animator);
        }
    }

    /**
     * Same pooling as getNextValueAnimator, but for the outgoing-digit animator and keyed by the
     * factory's previous type, so outgoing and incoming animators never share a list.
     */
    private NextAnimatorBase getPreviousValueAnimator(String type) {
        AnimationFactory factory;
        if (type.equals(ANIMATION_TYPE_COOLDROP)) {
            factory = new CoolDropAnimationFactory();
        } else {
            factory = new DropAnimationFactory();
        }
        String previous = factory.previousAnimatorType();

        List<NextAnimatorBase> animators = nextValueAnimators.get(previous);
        if (animators == null) {
            animators = new ArrayList<>();
            nextValueAnimators.put(previous, animators);
        }
        if (animators.size() > 0) {
            NextAnimatorBase animator = animators.get(0);
            animators.remove(0);
            return animator;
        } else {
            return factory.createPreviousAnimator();
        }
    }

    /**
     * Reuses the oldest released slot or builds a new one; the returned holder's views are
     * detached, and processViewHolder attaches them with the holder's stored params.
     */
    private ViewHolder getCacheTextView() {
        if (cacheTextViews.size() > 0) {
            ViewHolder viewHolder = cacheTextViews.get(0);
            cacheTextViews.remove(0);
            return viewHolder;
        } else {
            return createViewHolder();
        }
    }

    /**
     * Clears only the strings. The caller must already have removed the holder's view and hide
     * container from their parents, as processViewHolder does, because adding a view that still
     * has a parent throws.
     */
    private void freeTextView(ViewHolder viewHolder) {
        viewHolder.text = "";
        viewHolder.view.setText("");
        viewHolder.hideview.setText("");
        cacheTextViews.add(viewHolder);
    }

    private TextView createTextView() {
        return new TextView(getContext());
    }

    /**
     * Colour given to slots built from now on; showCustomTextColor updates it together with the
     * slots already in segment lists.
     */
    private int textColor = Color.WHITE;

    /**
     * Builds one digit slot: a visible TextView placed directly in animation_rl, and a hidden
     * TextView wrapped in a LinearLayout that is placed at the same leftMargin, so the incoming
     * digit is drawn over the outgoing one. Both LayoutParams objects are kept on the holder and
     * reused each time it is attached.
     */
    private ViewHolder createViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        TextView hideTextView = new TextView(getContext());
        hideTextView.setTextColor(textColor);
        hideTextView.setTypeface(Typeface.DEFAULT_BOLD);
        hideTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // The container is as tall as animation_rl and centres the hidden view vertically, so both
        // digits of a slot share a vertical centre.
        final RelativeLayout.LayoutParams hidecontainerparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hidecontainerparams.addRule(CENTER_VERTICAL);
        hideTextView.setVisibility(GONE);
        final LinearLayout hideviewcontainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams hideparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hideparams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        hideviewcontainer.addView(hideTextView, hideparams);


        final TextView showTextView = new TextView(getContext());
        showTextView.setTextColor(textColor);
        showTextView.setTypeface(Typeface.DEFAULT_BOLD);
        showTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        RelativeLayout.LayoutParams showparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        showparams.addRule(CENTER_VERTICAL);
        showTextView.setGravity(Gravity.CENTER);

        viewHolder.text = "";
        viewHolder.hideview = hideTextView;
        viewHolder.hideviewcontainer = hideviewcontainer;
        viewHolder.view = showTextView;
        viewHolder.hidecontainerparams = hidecontainerparams;
        viewHolder.showparams = showparams;

        return viewHolder;
    }


    /**
     * Builds the same six-stage drop animator as DropAnimationFactory.createPreviousAnimator,
     * outside the pool.
     */
    private CommonAnimator initDropdownAnimator() {
        PropertyValuesHolder leftFallHolder = PropertyValuesHolder.ofFloat("rotation", 0, -180);

        PropertyValuesHolder leftOvershootHolder = PropertyValuesHolder.ofFloat("rotation", -180, -220);
        PropertyValuesHolder leftReboundHolder = PropertyValuesHolder.ofFloat("rotation", -220, -155);

        PropertyValuesHolder rightFallHolder = PropertyValuesHolder.ofFloat("rotation", 0, 180);

        PropertyValuesHolder rightOvershootHolder = PropertyValuesHolder.ofFloat("rotation", 180, 220);
        PropertyValuesHolder rightReboundHolder = PropertyValuesHolder.ofFloat("rotation", 220, 155);
        ValueAnimator leftFall = ValueAnimator.ofPropertyValuesHolder(leftFallHolder);
        leftFall.setDuration(300);
        ValueAnimator leftOvershoot = ValueAnimator.ofPropertyValuesHolder(leftOvershootHolder);
        leftOvershoot.setDuration(175);
        ValueAnimator leftRebound = ValueAnimator.ofPropertyValuesHolder(leftReboundHolder);
        leftRebound.setDuration(270);
        ValueAnimator rightFall = ValueAnimator.ofPropertyValuesHolder(rightFallHolder);
        rightFall.setDuration(300);
        ValueAnimator rightOvershoot = ValueAnimator.ofPropertyValuesHolder(rightOvershootHolder);
        rightOvershoot.setDuration(175);
        ValueAnimator rightRebound = ValueAnimator.ofPropertyValuesHolder(rightReboundHolder);
        rightRebound.setDuration(270);
        return new DropAnimator(leftFall, leftOvershoot, leftRebound, rightFall, rightOvershoot, rightRebound);
    }

    /**
     * Builds the same bounce-in animator as CoolDropAnimationFactory.createNextAnimator, outside
     * the pool.
     */
    private CommonAnimator initIncreaseAnimator() {
        PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translateY", jumpbegin, 0f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ValueAnimator translateAnimator = ValueAnimator.ofPropertyValuesHolder(translateHolder);
        translateAnimator.setInterpolator(new MyBounceInterpolator());
        translateAnimator.setDuration(780);
        ValueAnimator alphaAnimator = ValueAnimator.ofPropertyValuesHolder(alphaHolder);
        alphaAnimator.setDuration(780);
        return new CoolDropNextAnimator(translateAnimator, alphaAnimator);
    }


    /**
     * Stores the entity that computeTime, showTimeView and the Handler read; entity must be
     * non-null because toString is called on it first. animate_type 2 hides the Lottie and smoke
     * views with INVISIBLE, which keeps their layout space; every other type shows them.
     */
    public void setEventDataEntity(EventDataEntity entity) {
        CustomLog.e("设置了坠落动画的数据1===" + entity.toString());
        mEventDataEntity = entity;
        Calendar cal = Calendar.getInstance();
        Calendar eventCalendar = Calendar.getInstance();
        eventCalendar.setTimeInMillis(mEventDataEntity.event_time);
        setCharacter(eventCalendar.getTimeInMillis() > cal.getTimeInMillis());
        if (entity.animate_type == 2) {
            lottie_animation.setVisibility(View.INVISIBLE);
            this.smoke_iv.setVisibility(View.INVISIBLE);
        } else {
            lottie_animation.setVisibility(View.VISIBLE);
            this.smoke_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes the span between the current clock and event_time and redraws; it does nothing
     * until setEventDataEntity has run. Repeated calls are cheap in effect because
     * processViewHolder only moves or animates digits whose text or position changed.
     */
    public void computeTime() {

        if (mEventDataEntity != null) {
            long targetTime = mEventDataEntity.event_time;
            Calendar cal = Calendar.getInstance();
            Calendar eventCalendar = Calendar.getInstance();
            eventCalendar.setTimeInMillis(targetTime);


            CustomLog.e("当前修改的日期新1== " + mEventDataEntity.event_style);
            // Styles 1 and 2 are handled the same way: the earlier instant always goes first to
            // Tools.compute, with a last argument of 0 when the event lies ahead and 1 when it has
            // passed.
            if (mEventDataEntity.event_style == 1) {
                CustomLog.e("当前修改的日期新2== " + mEventDataEntity.event_time);
                DateEntity dateEntity = eventCalendar.getTimeInMillis() > cal.getTimeInMillis() ? Tools.compute(cal, eventCalendar, 0) : Tools.compute(eventCalendar, cal, 1);
                showTimeView(dateEntity, false);
            } else if (mEventDataEntity.event_style == 2) {
                DateEntity dateEntity = eventCalendar.getTimeInMillis() > cal.getTimeInMillis() ? Tools.compute(cal, eventCalendar, 0) : Tools.compute(eventCalendar, cal, 1);
                showTimeView(dateEntity, false);
            } else {
                // Any other style uses the overload of Tools.compute that takes repeat_type and
                // the entity, and passes the returned decrease flag to setCharacter.
                if (eventCalendar.getTimeInMillis() > cal.getTimeInMillis()) {
                    DateEntity dateEntity = Tools.compute(cal, eventCalendar, mEventDataEntity.repeat_type, mEventDataEntity);
                    if (dateEntity.decrease) {
                        setCharacter(true);
                    } else {
                        setCharacter(false);
                    }
                    showTimeView(dateEntity, false);
                } else {
                    // A passed event with a nonzero startEventTime is shown as complete:
                    // showTimeView(null, true) returns at once without touching mDateEntity or any
                    // view.
                    if (mEventDataEntity.startEventTime != 0) {
                        showTimeView(null, true);
                    } else {
                        DateEntity dateEntity = Tools.compute(cal, eventCalendar, mEventDataEntity.repeat_type, mEventDataEntity);
                        if (dateEntity.decrease) {
                            setCharacter(true);
                        } else {
                            setCharacter(false);
                        }
                        showTimeView(dateEntity, false);
                    }
                }
            }
        }
    }


    /**
     * Resets each slot's text, alpha, translation and rotation, detaches its visible view and hide
     * container, and empties the list. The holders are not put into cacheTextViews. Each holder
     * must still be attached, since both getParent results are cast and used without a check.
     */
    private void clearCache(List<ViewHolder> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ViewHolder viewHolder = list.get(i);
                viewHolder.hideview.setText("");
                viewHolder.hideview.setAlpha(1f);
                viewHolder.hideview.setTranslationY(0f);
                viewHolder.hideview.setRotation(0f);

                viewHolder.view.setText("");
                viewHolder.view.setAlpha(1f);
                viewHolder.view.setTranslationY(0f);
                viewHolder.view.setRotation(0f);

                ViewGroup viewGroup = (ViewGroup) viewHolder.view.getParent();
                viewGroup.removeView(viewHolder.view);
                ViewGroup containerParent = (ViewGroup) viewHolder.hideview.getParent().getParent();
                containerParent.removeView((View) viewHolder.hideview.getParent());
            }
            list.clear();
        }
    }

    /**
     * showunit used by the previous showTimeView; a difference cancels all animators and clears
     * every segment. It starts at 0, so a first call with showunit 0 skips that reset while all
     * segment lists are still empty.
     */
    private int lastunit = 0;

    /**
     * Reconciles one segment's slots with regionText, positions the digits rightwards from
     * marginleft, and animates the ones that changed. It returns the width the digits occupy,
     * which is 0 for an empty segment, so showTimeView then leaves that unit unplaced. Growth and
     * shrinkage happen at the leading digit. Example: slots holding 9 and 9 with regionText 100
     * get one slot prepended for 1, and the two old slots now hold 0 and 0.
     */
    private int processViewHolder(String regionText, List<ViewHolder> list, int marginleft, int marginTop) {
        //判断是否有数据变化
        boolean change = false;
        // The previous text is rebuilt by joining the slots' characters. A difference also sets
        // the shared dataChanged flag that showTimeView reads after all segments are processed.
        if (list != null) {
            String str = "";
            for (int i = 0; i < list.size(); i++) {
                ViewHolder holder = list.get(i);
                str += holder.text;
            }
            if (!str.equals(regionText)) {
                change = true;
                dataChanged = true;
            }
        } else {
            change = true;
        }
        // Running x position: it starts at the segment's left edge and grows by each digit's table
        // width plus dataItemMargin, so its final value minus marginleft is the segment width.
        int templength = marginleft;
        //设置文字、hideview位置
        if (regionText != null && regionText.length() > 0) {
            // Same length: the slots keep their views, take the new character at the same index,
            // and count as changed when their stored x moved, so a width change in an earlier
            // segment still repositions this one.
            if (regionText.length() == list.size()) {
                //时间文字长度不变，但是要重新更新marginleft
                for (int i = 0; i < regionText.length(); i++) {
                    list.get(i).text = regionText.substring(i, i + 1);
                    if (templength != list.get(i).leftMargin) {
                        list.get(i).leftMargin = templength;
                        change = true;
                    }
                    // The float width is added to the int templength and truncated after each
                    // digit. Example: 350 plus 15.6 plus 1 becomes 366.
                    templength += map.get(list.get(i).text) + dataItemMargin;
                }
            } else if (regionText.length() < list.size()) {
                //先释放一个，再进行计算
                ViewHolder first = list.get(0);
                // Exactly one leading slot is released per call; its views are detached before
                // freeTextView pools it, and the loop below then walks only regionText.length()
                // slots.
                list.remove(0);

                ViewGroup viewGroup = (ViewGroup) first.view.getParent();
                viewGroup.removeView(first.view);
                ViewGroup containerParent = (ViewGroup) first.hideview.getParent().getParent();
                containerParent.removeView((View) first.hideview.getParent());
                freeTextView(first);
                //重新设置文字和位置
                for (int i = 0; i < regionText.length(); i++) {
                    list.get(i).text = regionText.substring(i, i + 1);
                    list.get(i).leftMargin = templength;
                    float wthunit = map.get(list.get(i).text);
                    ViewHolder holder = list.get(i);
                    TextView oldtextView = holder.view;
                    TextView hideview = holder.hideview;

                    // The visible view is moved at once with setLayoutParams when its stored x
                    // differs from the new one.
                    RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) oldtextView.getLayoutParams();
                    int lastViewLeftMargin = viewParams.leftMargin;
                    if (lastViewLeftMargin != holder.leftMargin) {
                        viewParams.leftMargin = holder.leftMargin;
                        oldtextView.setLayoutParams(viewParams);
                    }
                    RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) ((LinearLayout) hideview.getParent()).getLayoutParams();
                    int lastContainerLeftMargin = containerParams.leftMargin;
                    if (lastContainerLeftMargin != holder.leftMargin) {
                        containerParams.leftMargin = holder.leftMargin;
                    }

                    templength += wthunit + dataItemMargin;
                }
            } else {
                // Longer text: the number of extra leading characters. Example: regionText 100
                // against two slots gives 1.
                int differenceindex = regionText.length() - list.size();
                //新增的文字放在最前面，为它们取出viewholder并加入布局
                List<ViewHolder> newholders = new ArrayList<>();
                for (int i = 0; i < differenceindex; i++) {
                    String _text = regionText.substring(i, i + 1);
                    float wthunit = map.get(_text);
                    // Each new slot's hide container and visible view are added to animation_rl at
                    // the current x. The hidden view stays GONE until an incoming animator's
                    // initView makes it visible.
                    ViewHolder holder = getCacheTextView();
                    RelativeLayout.LayoutParams hidecontainerparams = holder.hidecontainerparams;
                    hidecontainerparams.leftMargin = templength;
                    holder.hideview.setVisibility(GONE);
                    localAddView(holder.hideviewcontainer, hidecontainerparams);
                    RelativeLayout.LayoutParams showparams = holder.showparams;

                    showparams.leftMargin = templength;
                    localAddView(holder.view, showparams);
                    holder.text = _text;
                    holder.leftMargin = templength;
                    templength += wthunit + dataItemMargin;

                    newholders.add(holder);
                }
                // Prepending keeps the new slots in front, so the old slots move to indices
                // differenceindex and above and take the remaining characters in the loop below.
                list.addAll(0, newholders);
                for (int i = 0; i < list.size(); i++) {
                    if (i < differenceindex) {
                        continue;
                    }
                    list.get(i).text = regionText.substring(i, i + 1);
                    list.get(i).leftMargin = templength;
                    float wthunit = map.get(list.get(i).text);
                    templength += wthunit + dataItemMargin;
                }
            }
        }
        // When neither text nor position changed, nothing is moved or animated, but the width is
        // still returned so the caller can place the unit.
        if (!change) {
            return templength - marginleft;
        }
        //播放动画
        String nextAnimatorType = ANIMATION_TYPE_DROP;
        // animate_type 4 uses the cool-drop pair (fade out, bounce in); every other value uses the
        // drop pair (tip over, grow in).
        if (mEventDataEntity.animate_type == 4) {
            nextAnimatorType = ANIMATION_TYPE_COOLDROP;
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ViewHolder holder = list.get(i);
                TextView oldtextView = holder.view;
                TextView hideview = holder.hideview;

                //将holder的位置设置在现在的位置

                RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) oldtextView.getLayoutParams();
                // Layout params are written only when the stored x differs, so digits that did not
                // move do not request a new layout.
                int lastViewLeftMargin = viewParams.leftMargin;
                if (lastViewLeftMargin != holder.leftMargin) {
                    viewParams.leftMargin = holder.leftMargin;
                    oldtextView.setLayoutParams(viewParams);
                }
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) ((LinearLayout) hideview.getParent()).getLayoutParams();
                int lastContainerLeftMargin = containerParams.leftMargin;
                if (lastContainerLeftMargin != holder.leftMargin) {
                    containerParams.leftMargin = holder.leftMargin;
                    ((LinearLayout) hideview.getParent()).setLayoutParams(containerParams);
                }
                // A slot that showed text which now differs gets both animations. The outgoing
                // animator acts on the visible view and the incoming one on the hide view, with
                // changeTarget false, because the outgoing animator's end handler already sets the
                // visible text. A slot with no text yet gets only the incoming animator, with
                // changeTarget true, so the visible view receives the text when it ends. An
                // unchanged slot gets neither.
                if (oldtextView.getText() != null && oldtextView.getText().length() > 0 && !oldtextView.getText().equals(holder.text)) {
                    // The fall direction depends on the segment only when it has two digits, and
                    // is read from its new leading character: 2 or 3 tip to the right (1),
                    // anything else to the left (0). One-digit and longer segments always tip
                    // left. Example: 29 becoming 30 uses direction 1 for both digits, because
                    // list.get(0).text is already 3.
                    if (list != null && list.size() == 2) {
                        if (list.get(0).text.equals("1")) {
                            dropdownview(oldtextView, holder.text, 0, nextAnimatorType);
                        } else if (list.get(0).text.equals("2")) {
                            dropdownview(oldtextView, holder.text, 1, nextAnimatorType);
                        } else if (list.get(0).text.equals("3")) {
                            dropdownview(oldtextView, holder.text, 1, nextAnimatorType);
                        } else if (list.get(0).text.equals("4")) {
                            dropdownview(oldtextView, holder.text, 0, nextAnimatorType);
                        } else if (list.get(0).text.equals("5")) {
                            dropdownview(oldtextView, holder.text, 0, nextAnimatorType);
                        } else {
                            dropdownview(oldtextView, holder.text, 0, nextAnimatorType);
                        }
                    } else {
                        dropdownview(oldtextView, holder.text, 0, nextAnimatorType);
                    }
                    shownextview(hideview, oldtextView, holder.text, false, nextAnimatorType);
                } else {
                    if (oldtextView.getText() == null || oldtextView.getText().length() == 0) {
                        shownextview(hideview, oldtextView, holder.text, true, nextAnimatorType);
                    }
                }


            }
        }
        return templength - marginleft;
    }

    /**
     * Set by processViewHolder when any segment's text changed during the current showTimeView. It
     * is reset before and after the segments are processed and read only to decide whether the
     * animate_type 4 effects play.
     */
    private boolean dataChanged = false;
    private boolean candebug = false;

    /**
     * Last non-null DateEntity passed to showTimeView, with its isComplete flag set.
     */
    private DateEntity mDateEntity;

    /**
     * Starts the outgoing animation on the visible view. The direction only applies to
     * DropAnimator and is ignored for the cool-drop type. initView resets rotation, translation
     * and alpha before start, so a pooled animator does not inherit the pose left by its previous
     * run.
     */
    private void dropdownview(TextView textview, String targettext, final int direcction, String nextAnimatorType) {
        NextAnimatorBase previuseanimator = getPreviousValueAnimator(nextAnimatorType);
        previuseanimator.setTargetText(targettext);
        previuseanimator.setTextView(textview);
        if (nextAnimatorType.equals(ANIMATION_TYPE_DROP)) {
            ((DropAnimator) previuseanimator).setDirecttion(direcction);
        }
        previuseanimator.initView();
        addAnimator(previuseanimator);
        previuseanimator.start();
    }

    /**
     * Starts the incoming animation. textview is the hide view that moves, and targettextView is
     * the visible view that takes targettext at the end when changetarget is true. The animator is
     * added to animators so cancelallanimators can stop it.
     */
    private void shownextview(TextView textview, TextView targettextView, String targettext, boolean changetarget, String nextAnimatorType) {
        NextAnimatorBase increaseanimator = getNextValueAnimator(nextAnimatorType);

        if (increaseanimator != null) {
            increaseanimator.setChangeTarget(changetarget);
            increaseanimator.setTargetText(targettext);
            increaseanimator.setTextView(textview);
            increaseanimator.setTargetTextView(targettextView);
            addAnimator(increaseanimator);
            increaseanimator.initView();
            increaseanimator.start();
        }
    }

    /**
     * Builds one digit string per unit from dateEntity according to showunit, totals their width,
     * places each segment and its unit glyph left to right, and fires the animate_type 4 effects
     * when any digit changed. dateEntity may be null only together with complete true, which
     * returns before it is read.
     */
    public void showTimeView(DateEntity dateEntity, boolean complete) {
        if (dateEntity != null) {
            dateEntity.isComplete = complete;
            mDateEntity = dateEntity;
        }
        if (complete) {
            return;
        }
        String year = "";
        String month = "";
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        //改变计时单位，先停止动画、再清除缓存
        if (mEventDataEntity.showunit != lastunit) {
            lastunit = mEventDataEntity.showunit;
            cancelallanimators();

            clearCache(mYearCacheList);
            clearCache(mMonthCacheList);
            clearCache(mDayCacheList);
            clearCache(mHourCacheList);
            clearCache(mMinuteCacheList);
            clearCache(mSecondCacheList);
        }
        // Segments left as empty strings are cleared below and take no space. A showunit outside 0
        // to 6 leaves every segment empty and the unit visibilities unchanged.
        switch (mEventDataEntity.showunit) {
            case 0: {
                mYearUnit.setVisibility(GONE);
                mMonthUnit.setVisibility(GONE);
                mDayUnit.setVisibility(GONE);
                mHourUnit.setVisibility(GONE);
                mMinuteUnit.setVisibility(GONE);
                mSecondUnit.setVisibility(View.VISIBLE);
                // Modes 0 to 3 each show a single segment with its unit, using the all-prefixed
                // totals.
                second = "" + dateEntity.allSeconds;
            }
            break;
            case 1: {
                mYearUnit.setVisibility(GONE);
                mMonthUnit.setVisibility(GONE);
                mDayUnit.setVisibility(GONE);
                mHourUnit.setVisibility(GONE);
                mMinuteUnit.setVisibility(View.VISIBLE);
                mSecondUnit.setVisibility(GONE);
                minute = "" + dateEntity.allMinutes;
            }
            break;
            case 2: {
                mYearUnit.setVisibility(GONE);
                mMonthUnit.setVisibility(GONE);
                mDayUnit.setVisibility(GONE);
                mHourUnit.setVisibility(View.VISIBLE);
                mMinuteUnit.setVisibility(GONE);
                mSecondUnit.setVisibility(GONE);
                hour = "" + dateEntity.allHours;

            }
            break;
            case 3: {
                mYearUnit.setVisibility(GONE);
                mMonthUnit.setVisibility(GONE);
                mDayUnit.setVisibility(View.VISIBLE);
                mHourUnit.setVisibility(GONE);
                mMinuteUnit.setVisibility(GONE);
                mSecondUnit.setVisibility(GONE);
                day = "" + dateEntity.allDays;
            }
            break;
            case 4: {
                mYearUnit.setVisibility(GONE);
                mMonthUnit.setVisibility(GONE);
                mDayUnit.setVisibility(View.VISIBLE);
                mHourUnit.setVisibility(View.VISIBLE);
                mMinuteUnit.setVisibility(View.VISIBLE);
                mSecondUnit.setVisibility(View.VISIBLE);
                day = "" + dateEntity.days;
                hour = "" + dateEntity.hours;
                minute = "" + dateEntity.minutes;
                second = "" + dateEntity.seconds;
                // Leading zero units are dropped in a chain: a zero day is removed, then a zero
                // hour, then a zero minute, stopping at the first nonzero value; seconds always
                // stay. Example: 0 days, 0 hours, 5 minutes, 7 seconds shows 5 and 7 with their
                // units.
                if (day.equals("0")) {
                    day = "";
                    mDayUnit.setVisibility(GONE);

                    if (hour.equals("0")) {
                        hour = "";
                        mHourUnit.setVisibility(GONE);

                        if (minute.equals("0")) {
                            minute = "";
                            mMinuteUnit.setVisibility(GONE);
                        } else {
                            mMinuteUnit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHourUnit.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDayUnit.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 5:
                mYearUnit.setVisibility(View.VISIBLE);
                mMonthUnit.setVisibility(View.VISIBLE);
                mDayUnit.setVisibility(View.VISIBLE);
                mHourUnit.setVisibility(GONE);
                mMinuteUnit.setVisibility(GONE);
                mSecondUnit.setVisibility(GONE);
                // A zero year is dropped, and only then a zero month; the day always stays.
                // Example: 0 years, 3 months, 0 days shows 3 and 0.
                year = "" + dateEntity.year_num;
                month = "" + dateEntity.month_num;
                day = "" + dateEntity.day_num;
                if (year.equals("0")) {
                    year = "";
                    mYearUnit.setVisibility(GONE);

                    if (month.equals("0")) {
                        month = "";
                        mMonthUnit.setVisibility(GONE);
                    } else {
                        mMonthUnit.setVisibility(View.VISIBLE);
                    }
                } else {
                    mYearUnit.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                mYearUnit.setVisibility(GONE);
                mMonthUnit.setVisibility(GONE);
                mDayUnit.setVisibility(GONE);
                mHourUnit.setVisibility(View.VISIBLE);
                mMinuteUnit.setVisibility(View.VISIBLE);
                mSecondUnit.setVisibility(View.VISIBLE);
                // Days are folded into hours, so the day segment is always empty here. Example: 2
                // days and 5 hours give hour 53.
                day = "" + 0;
                hour = "" + (dateEntity.days * 24 + dateEntity.hours);
                minute = "" + dateEntity.minutes;
                second = "" + dateEntity.seconds;
                if (day.equals("0")) {
                    day = "";
                    if (hour.equals("0")) {
                        hour = "";
                        mHourUnit.setVisibility(GONE);

                        if (minute.equals("0")) {
                            minute = "";
                            mMinuteUnit.setVisibility(GONE);
                        } else {
                            mMinuteUnit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHourUnit.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        //测量各个文字长度


        int totalleft = 0;
        // Each non-empty segment adds its digit widths and its unit width, each followed by
        // dataItemMargin. all is an int, so every compound add truncates: digits 1 and 2 at 15.6
        // each, margin 1 and unit 40.2 step through 15, 16, 31, 32, 72, 73. An empty segment is
        // cleared here so processViewHolder later sees an empty list.
        if (year != null && year.length() > 0) {
            int all = 0;
            for (int i = 0; i < year.length(); i++) {
                String show = year.substring(i, i + 1);
                float wthshow = map.get(show);

                all += wthshow;
                all += dataItemMargin;
            }
            float wthunit = map.get("年");

            all += wthunit;
            all += dataItemMargin;
            totalleft = all;
        } else {
            clearCache(mYearCacheList);
        }


        if (month != null && month.length() > 0) {
            // Later segments start from the running total, so after the last one totalleft is the
            // width of the whole readout.
            int all = totalleft;
            for (int i = 0; i < month.length(); i++) {
                String show = month.substring(i, i + 1);
                float wthshow = map.get(show);

                all += wthshow;
                all += dataItemMargin;
            }
            float wthunit = map.get("月");

            all += wthunit;
            all += dataItemMargin;
            totalleft = all;
        } else {
            clearCache(mMonthCacheList);
        }

        if (day != null && day.length() > 0) {
            int all = totalleft;
            for (int i = 0; i < day.length(); i++) {
                String show = day.substring(i, i + 1);
                float wthshow = map.get(show);

                all += wthshow;
                all += dataItemMargin;
            }
            float wthunit = map.get("天");

            all += wthunit;
            all += dataItemMargin;
            totalleft = all;
        } else {
            clearCache(mDayCacheList);
        }


        if (hour != null && hour.length() > 0) {
            int all = totalleft;
            for (int i = 0; i < hour.length(); i++) {
                String show = hour.substring(i, i + 1);
                float wthshow = map.get(show);

                all += wthshow;
                all += dataItemMargin;
            }
            float wthunit = map.get("时");

            all += wthunit;
            all += dataItemMargin;
            totalleft = all;
        } else {
            clearCache(mHourCacheList);
        }

        if (minute != null && minute.length() > 0) {
            int all = totalleft;
            for (int i = 0; i < minute.length(); i++) {
                String show = minute.substring(i, i + 1);
                float wthshow = map.get(show);

                all += wthshow;
                all += dataItemMargin;
            }
            float wthunit = map.get("分");

            all += wthunit;
            all += dataItemMargin;
            totalleft = all;
        } else {
            clearCache(mMinuteCacheList);
        }

        if (second != null && second.length() > 0) {
            int all = totalleft;
            for (int i = 0; i < second.length(); i++) {
                String show = second.substring(i, i + 1);
                float wthshow = map.get(show);

                all += wthshow;
                all += dataItemMargin;
            }
            float wthunit = map.get("秒");

            all += wthunit;
            all += dataItemMargin;
            totalleft = all;
        } else {
            clearCache(mSecondCacheList);
        }

        // Centring uses the screen width, not this view's measured width. Example: screen 1080,
        // totalleft 300 and marginleft 40 give (1080 - 300 - 80) / 2 = 350 as the first digit's x.
        int width = Tools.getScreenWidth(getContext());
        int marginleft = this.marginleft;
        if (layinmiddle) {
            marginleft = (width - totalleft - this.marginleft - this.marginleft) / 2;
        }
        Paint textPaint = new Paint();
        textPaint.setTextSize(Tools.sp2px(getContext(), 28));
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(textFontMetrics.descent - textFontMetrics.ascent);
        // Cleared before the segments so only changes from this call count.
        dataChanged = false;

        // Segments are laid out from year to second. A nonzero returned width places that unit
        // glyph right after the digits and advances x by the glyph width, truncated to int, plus
        // dataItemMargin; a zero width leaves the unit where it was.
        int distance = processViewHolder(year, mYearCacheList, marginleft, textHeight);
        marginleft = marginleft + distance;
        if (distance > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mYearUnit.getLayoutParams();
            layoutParams.leftMargin = marginleft;
            mYearUnit.setLayoutParams(layoutParams);
            float wthunit = map.get("年");
            marginleft = (int) (marginleft + wthunit);

            marginleft += dataItemMargin;

        }
        distance = processViewHolder(month, mMonthCacheList, marginleft, textHeight);
        marginleft = marginleft + distance;
        if (distance > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMonthUnit.getLayoutParams();
            layoutParams.leftMargin = marginleft;
            mMonthUnit.setLayoutParams(layoutParams);
            float wthunit = map.get("月");
            marginleft = (int) (marginleft + wthunit);
            marginleft += dataItemMargin;
        }
        distance = processViewHolder(day, mDayCacheList, marginleft, textHeight);
        marginleft = marginleft + distance;
        if (distance > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDayUnit.getLayoutParams();
            layoutParams.leftMargin = marginleft;
            mDayUnit.setLayoutParams(layoutParams);
            float wthunit = map.get("天");
            marginleft = (int) (marginleft + wthunit);
            marginleft += dataItemMargin;
        }
        distance = processViewHolder(hour, mHourCacheList, marginleft, textHeight);
        marginleft = marginleft + distance;
        if (distance > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHourUnit.getLayoutParams();
            layoutParams.leftMargin = marginleft;
            mHourUnit.setLayoutParams(layoutParams);
            marginleft = (int) (marginleft + map.get("时"));
            marginleft += dataItemMargin;
        }
        distance = processViewHolder(minute, mMinuteCacheList, marginleft, textHeight);
        marginleft = marginleft + distance;
        if (distance > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMinuteUnit.getLayoutParams();
            layoutParams.leftMargin = marginleft;
            mMinuteUnit.setLayoutParams(layoutParams);
            marginleft = (int) (marginleft + map.get("分"));
            marginleft += dataItemMargin;
        }
        distance = processViewHolder(second, mSecondCacheList, marginleft, textHeight);
        marginleft = marginleft + distance;
        if (distance > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSecondUnit.getLayoutParams();
            layoutParams.leftMargin = marginleft;
            mSecondUnit.setLayoutParams(layoutParams);
            marginleft = (int) (marginleft + map.get("秒"));
            marginleft += dataItemMargin;
        }

        // The effects run only for animate_type 4 and only when some digit text changed, so a
        // refresh that keeps every digit does not replay them.
        if (mEventDataEntity.animate_type == 4) {
            if (dataChanged) {
                String hexColorString = EventManager.getInstance().getColorString(mEventDataEntity.textcolor_position);
                FrameLayout.LayoutParams lottielayoutParams = (FrameLayout.LayoutParams) lottie_animation.getLayoutParams();
                // Example in the middle layout: screen 1080 and marginleft 40 give (1080 - 80) * 5
                // / 6 = 833 in int arithmetic, centred. Otherwise totalleft 300 gives a width of
                // 600 at a left margin of -150.
                int totalwidth = width - this.marginleft - this.marginleft;
                //文字总长度*2就是水平展开的长度
                int viewwidth = totalleft * 2;
                if (layinmiddle) {
                    totalwidth = totalwidth * 5 / 6;
                    lottielayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    lottielayoutParams.width = totalwidth;
                    lottie_animation.setLayoutParams(lottielayoutParams);
                } else {
                    lottielayoutParams.gravity = Gravity.LEFT;
                    lottielayoutParams.width = viewwidth;
                    lottielayoutParams.leftMargin = -totalleft / 2;
                    lottie_animation.setLayoutParams(lottielayoutParams);

                    FrameLayout.LayoutParams smokeLayoutParams = (FrameLayout.LayoutParams) smoke_iv.getLayoutParams();
                    smokeLayoutParams.gravity = Gravity.LEFT;
                    smokeLayoutParams.width = viewwidth;
                    smokeLayoutParams.leftMargin = -totalleft / 2;
                }
                // Removing the pending message first means that several changes within 200 ms
                // start the Lottie animation only once, 200 ms after the last of them.
                mHandler.removeMessages(1000);
                mHandler.sendEmptyMessageDelayed(1000, 200);

                // A fresh instance per change, so its one-shot flag starts false on each run.
                new TranslateAnimation().start();
            }

        }
        dataChanged = false;
    }

    /**
     * Registers an animator once, compared by identity, in the list that cancelallanimators walks.
     */
    private void addAnimator(CommonAnimator animator) {
        boolean have = false;
        for (int i = 0; i < animators.size(); i++) {
            if (animators.get(i) == animator) {
                have = true;
                break;
            }
        }
        if (!have) {
            animators.add(animator);
        }

    }

    /**
     * Removes the first identical entry. It is called from end handlers, which can fire while
     * cancelallanimators is running.
     */
    private void removeAnimator(CommonAnimator animator) {
        for (int i = 0; i < animators.size(); i++) {
            if (animators.get(i) == animator) {
                animators.remove(i);
                break;
            }
        }
    }

    /**
     * Walks a copy because cancel triggers end handlers that call removeAnimator on animators.
     * After cancelling, each animator's free is called and the list is emptied.
     */
    private void cancelallanimators() {
        if (animators != null && animators.size() > 0) {
            List<CommonAnimator> animatorList = new ArrayList<>();
            for (int i = 0; i < animators.size(); i++) {
                CommonAnimator animator = animators.get(i);
                animatorList.add(animator);
            }
            for (int i = 0; i < animatorList.size(); i++) {
                CommonAnimator animator = animatorList.get(i);
                if (animator != null) {
                    animator.cancel();
                    animator.free();
                }
            }
            animators.clear();
        }

    }

    /**
     * Animators that have been started and have not yet reached their final end handler.
     */
    private List<CommonAnimator> animators = new ArrayList<>();

    /**
     * Incoming digit for the drop type: over 500 ms the hide view grows from mFontBeginSize to
     * mFontEndSize sp while fading in, with both values driven by one ValueAnimator that has two
     * holders.
     */
    class IncreaseNextAnimator extends NextAnimatorBase {
        protected ValueAnimator valueAnimator;

        @Override
        public void start() {
            valueAnimator.start();
        }

        @Override
        public void cancel() {
            valueAnimator.cancel();
        }

        @Override
        public void free() {
            freeNextAnimator(this);
        }

        public IncreaseNextAnimator(ValueAnimator valueAnimator) {
            this.valueAnimator = valueAnimator;
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When changeTarget is true (the slot had no text), the text is copied to the
                    // visible view; then the animator leaves the active list and returns to its
                    // pool.
                    if (changeTarget) {
                        targetTextView.setText(targetText);
                    }
                    removeAnimator(IncreaseNextAnimator.this);
                    freeNextAnimator(IncreaseNextAnimator.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // These names must match the holders built in
                    // DropAnimationFactory.createNextAnimator; an unknown name makes
                    // getAnimatedValue return null, and the cast then throws while unboxing.
                    float textsize = (float) animation.getAnimatedValue("textSize");
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    cacheTextView.setAlpha(alpha);
                    cacheTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
                }
            });
        }

        @Override
        public void initView() {
            // Puts the hide view into the first frame: the new text at mFontBeginSize and alpha 0.
            cacheTextView.setText(targetText);
            cacheTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontBeginSize);
            cacheTextView.setVisibility(View.VISIBLE);
            cacheTextView.setTypeface(Typeface.DEFAULT_BOLD);
            cacheTextView.setAlpha(0f);
        }

        @Override
        public String animatorType() {
            return "nextdrop";
        }
    }

    /**
     * Incoming digit for the cool-drop type: the hide view falls from jumpbegin to 0 with
     * MyBounceInterpolator while a second animator fades it in. Only the translate animator
     * carries the end listener, so completion follows the fall, and both are built with 780 ms.
     */
    class CoolDropNextAnimator extends NextAnimatorBase {
        private ValueAnimator valueAnimator;
        private ValueAnimator alphaAnimator;

        @Override
        public void start() {
            valueAnimator.start();
            alphaAnimator.start();
        }

        @Override
        public void cancel() {
            valueAnimator.cancel();
            alphaAnimator.cancel();
        }

        @Override
        public void free() {
            freeNextAnimator(this);
        }

        public CoolDropNextAnimator(ValueAnimator valueAnimator, ValueAnimator alphaAnimator) {
            this.valueAnimator = valueAnimator;
            this.alphaAnimator = alphaAnimator;
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Same completion as IncreaseNextAnimator: the visible view gets the text only
                    // for a slot that was empty, then the animator leaves the active list and is
                    // pooled.
                    if (changeTarget) {

                        targetTextView.setText(targetText);


                        Log.d("xxxxx", "targetText:" + targetText);
                    }
                    removeAnimator(CoolDropNextAnimator.this);
                    freeNextAnimator(CoolDropNextAnimator.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translateY = (float) animation.getAnimatedValue("translateY");
                    cacheTextView.setTranslationY(translateY);
                }
            });
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    cacheTextView.setAlpha(alpha);
                }
            });
        }

        @Override
        public void initView() {
            cacheTextView.setText(targetText);
            cacheTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            cacheTextView.setVisibility(View.VISIBLE);
            cacheTextView.setTypeface(Typeface.DEFAULT_BOLD);
            cacheTextView.setAlpha(0f);
            // Starting at jumpbegin matches the first translate frame, so the view does not flash
            // at its rest position before the first update.
            cacheTextView.setTranslationY(jumpbegin);
        }

        @Override
        public String animatorType() {
            return "coolnextdrop";
        }
    }

    /**
     * 淡出动画
     */
    class AlphaPreviousAnimator extends NextAnimatorBase {
        protected ValueAnimator alphaAnimator;

        @Override
        public void start() {
            alphaAnimator.start();
        }

        @Override
        public void cancel() {
            alphaAnimator.cancel();
        }

        @Override
        public void free() {
            freeNextAnimator(this);
        }

        public AlphaPreviousAnimator(ValueAnimator alphaAnimator) {
            this.alphaAnimator = alphaAnimator;
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade the visible view takes the new text; its alpha stays 0 until
                    // an outgoing animator's initView sets it back to 1.
                    removeAnimator(AlphaPreviousAnimator.this);
                    freeNextAnimator(AlphaPreviousAnimator.this);
                    cacheTextView.setText(targetText);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    cacheTextView.setAlpha(alpha);
                }
            });
        }

        @Override
        public void initView() {
            // Clears any pose left on the visible view, so the fade starts from an upright, opaque
            // digit.
            cacheTextView.setRotation(0);
            cacheTextView.setTranslationY(0);
            cacheTextView.setAlpha(1f);
        }

        @Override
        public String animatorType() {
            return "previousalpha";
        }
    }

    /**
     * Outgoing digit for the drop type: the visible view tips over around a pivot near its bottom
     * in three stages (fall, overshoot, rebound), each started from the previous stage's end
     * listener. The left set uses negative angles and the right set positive ones.
     */
    class DropAnimator extends NextAnimatorBase {
        private int directtion;//0向左倒下 1向右倒下
        ValueAnimator leftFallAnimator;
        ValueAnimator leftOvershootAnimator;
        ValueAnimator leftReboundAnimator;
        ValueAnimator rightFallAnimator;
        ValueAnimator rightOvershootAnimator;
        ValueAnimator rightReboundAnimator;

        public void setDirecttion(int directtion) {
            this.directtion = directtion;
        }

        @Override
        public void start() {
            // The pivot is read at start, after layout, so it follows the view's current size.
            // Example: a 60 by 100 view pivots at (30, 95).
            int width = cacheTextView.getWidth();
            int height = cacheTextView.getHeight();
            cacheTextView.setPivotX(width / 2);
            cacheTextView.setPivotY(19 * height / 20);
            if (directtion == 1) {
                rightFallAnimator.start();
            } else {
                leftFallAnimator.start();
            }
        }

        /**
         * Cancels the chosen side's stages in order. A running ValueAnimator that is cancelled
         * still runs its end listeners, so cancelling the fall starts the overshoot, which the
         * next line cancels, starting the rebound, which the last line cancels; the rebound's end
         * handler then sets the final text.
         */
        @Override
        public void cancel() {
            if (directtion == 1) {
                rightFallAnimator.cancel();
                rightOvershootAnimator.cancel();
                rightReboundAnimator.cancel();
            } else {
                leftFallAnimator.cancel();
                leftOvershootAnimator.cancel();
                leftReboundAnimator.cancel();
            }
        }

        @Override
        public void free() {
            freeNextAnimator(this);
        }

        public DropAnimator(ValueAnimator leftFall, ValueAnimator leftOvershoot, ValueAnimator leftRebound, ValueAnimator rightFall, ValueAnimator rightOvershoot, ValueAnimator rightRebound) {
            leftFallAnimator = leftFall;
            leftOvershootAnimator = leftOvershoot;
            leftReboundAnimator = leftRebound;
            rightFallAnimator = rightFall;
            rightOvershootAnimator = rightOvershoot;
            rightReboundAnimator = rightRebound;

            // The fall accelerates strongly (factor 3), the overshoot decelerates past it and the
            // rebound swings back; the factory sets durations of 300, 175 and 270 ms.
            leftFallAnimator.setInterpolator(new AccelerateInterpolator(3));
            leftOvershootAnimator.setInterpolator(new DecelerateInterpolator());
            leftReboundAnimator.setInterpolator(new AccelerateInterpolator());

            rightFallAnimator.setInterpolator(new AccelerateInterpolator(3));
            rightOvershootAnimator.setInterpolator(new DecelerateInterpolator());
            rightReboundAnimator.setInterpolator(new AccelerateInterpolator());

            leftReboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float degree = (float) animation.getAnimatedValue("rotation");
                    float fraction = animation.getAnimatedFraction();
                    if (fraction > 1.0f) {
                        return;
                    }
                    // Alpha holds at 0.8 for the first half of the rebound, then falls linearly to
                    // 0 by its end while the view sinks by half its height. Example: fraction 0.75
                    // gives alpha 0.8 * 0.5 = 0.4 and, for a 100 px view, translationY 37.5.
                    float alpha = (1 - fraction) * 2;
                    if (alpha > 1) {
                        alpha = 1;
                    }
                    alpha = 0.8f * alpha;
                    cacheTextView.setRotation(degree);
                    cacheTextView.setAlpha(alpha);
                    // getHeight() / 2 is integer division, so an odd height drops the half pixel;
                    // 101 gives 50.
                    float translateY = cacheTextView.getHeight() / 2;
                    cacheTextView.setTranslationY(fraction * translateY);
                }
            });

            leftReboundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Last step of the left chain: the animator leaves the active list and the
                    // pool takes it back; the visible view gets the new text but stays rotated and
                    // faded until the next initView.
                    removeAnimator(DropAnimator.this);
                    freeNextAnimator(DropAnimator.this);
                    cacheTextView.setText(targetText);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            rightReboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Same curve as the left rebound, mirrored to positive angles.
                    float degree = (float) animation.getAnimatedValue("rotation");
                    float fraction = animation.getAnimatedFraction();
                    if (fraction > 1.0f) {
                        return;
                    }
                    float alpha = (1 - fraction) * 2;
                    if (alpha > 1) {
                        alpha = 1;
                    }
                    alpha = 0.8f * alpha;
                    cacheTextView.setRotation(degree);
                    cacheTextView.setAlpha(alpha);
                    float translateY = cacheTextView.getHeight() / 2;
                    cacheTextView.setTranslationY(fraction * translateY);
                }
            });

            rightReboundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Last step of the right chain: the animator leaves the active list and the
                    // visible view gets the new text.
                    removeAnimator(DropAnimator.this);
                    cacheTextView.setText(targetText);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            leftFallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float degree = (float) animation.getAnimatedValue("rotation");
                    cacheTextView.setRotation(degree);
                }
            });

            leftFallAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains the overshoot stage once the fall ends.
                    leftOvershootAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            rightFallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float degree = (float) animation.getAnimatedValue("rotation");
                    cacheTextView.setRotation(degree);
                }
            });

            rightFallAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rightOvershootAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            leftOvershootAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float degree = (float) animation.getAnimatedValue("rotation");
                    cacheTextView.setRotation(degree);
                    if (fraction > 1.0f) {
                        return;
                    }
                    // The overshoot fades alpha from 1 to 0.8, which is where the rebound's alpha
                    // curve starts, so there is no jump between stages.
                    cacheTextView.setAlpha(1 - fraction * 0.2f);
                }
            });

            leftOvershootAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    leftReboundAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            rightOvershootAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float degree = (float) animation.getAnimatedValue("rotation");
                    cacheTextView.setRotation(degree);
                    if (fraction > 1.0f) {
                        return;
                    }
                    cacheTextView.setAlpha(1 - fraction * 0.2f);
                }
            });

            rightOvershootAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rightReboundAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        @Override
        public void initView() {
            // Resets the visible view's pose, which an earlier rebound or fade may have left
            // rotated, shifted or transparent.
            cacheTextView.setRotation(0);
            cacheTextView.setAlpha(1f);
            cacheTextView.setTranslationY(0);
        }

        @Override
        public String animatorType() {
            return "previousdrop";
        }
    }

    /**
     * Animation types that select a factory. Only ANIMATION_TYPE_COOLDROP is compared; any other
     * string selects the drop factory.
     */
    public static final String ANIMATION_TYPE_DROP = "drop";
    public static final String ANIMATION_TYPE_COOLDROP = "cooldrop";

    /**
     * Pool keys. Each must equal animatorType() of the animator its factory builds, because the
     * getters draw by factory type while freeNextAnimator files by animatorType().
     */
    public static final String ANIMATOR_NEXT_TYPE_DROP = "nextdrop";
    public static final String ANIMATOR_PREVIUS_TYPE_DROP = "previousdrop";

    public static final String ANIMATOR_NEXT_TYPE_COOLDROP = "coolnextdrop";
    public static final String ANIMATOR_PREVIUS_TYPE_ALPHA = "previousalpha";

    /**
     * Base of the four digit animators, which the pools reuse; dropdownview and shownextview set
     * the fields a run reads before calling initView and start. The default start, cancel and free
     * do nothing.
     */
    abstract class CommonAnimator {
        protected boolean changeTarget;//动画结束后是否把文字设置到界面上展示的textview
        protected String targetText;//动画执行完毕后，文字变成的内容
        protected TextView cacheTextView;//缓存用的textview，执行动画的view
        protected TextView targetTextView;//界面上展示的textview

        public void setTargetText(String text) {
            this.targetText = text;
        }

        public void setChangeTarget(boolean change) {
            changeTarget = change;
        }

        public void setTargetTextView(TextView textView) {
            this.targetTextView = textView;
        }

        public void setTextView(TextView textView) {
            this.cacheTextView = textView;
        }

        public abstract String animatorType();

        public void cancel() {

        }

        public void start() {

        }

        public void free() {

        }
    }

    /**
     * Adds initView, which each animator uses to put its view into its first-frame state before
     * start.
     */
    abstract class NextAnimatorBase extends CommonAnimator {

        public abstract void initView();
    }

    /**
     * Builds the matching outgoing and incoming animators for one animation style and names their
     * pool keys.
     */
    abstract class AnimationFactory {
        abstract NextAnimatorBase createNextAnimator();

        abstract NextAnimatorBase createPreviousAnimator();

        abstract String nextAnimatorType();

        abstract String previousAnimatorType();

    }

    /**
     * Drop style: IncreaseNextAnimator brings the new digit in and DropAnimator takes the old one
     * out.
     */
    class DropAnimationFactory extends AnimationFactory {
        @Override
        NextAnimatorBase createNextAnimator() {
            // Both holders drive one 500 ms animator, so text size and alpha change together.
            PropertyValuesHolder textSizeHolder = PropertyValuesHolder.ofFloat("textSize", mFontBeginSize, mFontEndSize);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(textSizeHolder, alphaHolder);
            valueAnimator.setDuration(500);
            return new IncreaseNextAnimator(valueAnimator);
        }

        @Override
        NextAnimatorBase createPreviousAnimator() {
            // Angles per side: the fall goes from 0 to 180, the overshoot to 220 and the rebound
            // back to 155 degrees, negated for the left side.
            PropertyValuesHolder leftFallHolder = PropertyValuesHolder.ofFloat("rotation", 0, -180);

            PropertyValuesHolder leftOvershootHolder = PropertyValuesHolder.ofFloat("rotation", -180, -220);
            PropertyValuesHolder leftReboundHolder = PropertyValuesHolder.ofFloat("rotation", -220, -155);

            PropertyValuesHolder rightFallHolder = PropertyValuesHolder.ofFloat("rotation", 0, 180);

            PropertyValuesHolder rightOvershootHolder = PropertyValuesHolder.ofFloat("rotation", 180, 220);
            PropertyValuesHolder rightReboundHolder = PropertyValuesHolder.ofFloat("rotation", 220, 155);
            ValueAnimator leftFall = ValueAnimator.ofPropertyValuesHolder(leftFallHolder);
            leftFall.setDuration(300);
            ValueAnimator leftOvershoot = ValueAnimator.ofPropertyValuesHolder(leftOvershootHolder);
            leftOvershoot.setDuration(175);
            ValueAnimator leftRebound = ValueAnimator.ofPropertyValuesHolder(leftReboundHolder);
            leftRebound.setDuration(270);
            ValueAnimator rightFall = ValueAnimator.ofPropertyValuesHolder(rightFallHolder);
            rightFall.setDuration(300);
            ValueAnimator rightOvershoot = ValueAnimator.ofPropertyValuesHolder(rightOvershootHolder);
            rightOvershoot.setDuration(175);
            ValueAnimator rightRebound = ValueAnimator.ofPropertyValuesHolder(rightReboundHolder);
            rightRebound.setDuration(270);
            return new DropAnimator(leftFall, leftOvershoot, leftRebound, rightFall, rightOvershoot, rightRebound);
        }

        @Override
        String nextAnimatorType() {
            return ANIMATOR_NEXT_TYPE_DROP;
        }

        @Override
        String previousAnimatorType() {
            return ANIMATOR_PREVIUS_TYPE_DROP;
        }
    }

    /**
     * Cool-drop style: CoolDropNextAnimator brings the new digit in and AlphaPreviousAnimator
     * fades the old one out, both over 780 ms, so the fade and the fall overlap fully.
     */
    class CoolDropAnimationFactory extends AnimationFactory {
        @Override
        NextAnimatorBase createNextAnimator() {
            // jumpbegin is read when the animator is built, so its value depends on initView
            // having run first.
            PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translateY", jumpbegin, 0f);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            ValueAnimator translateAnimator = ValueAnimator.ofPropertyValuesHolder(translateHolder);
            translateAnimator.setInterpolator(new MyBounceInterpolator());
            translateAnimator.setDuration(780);
            ValueAnimator alphaAnimator = ValueAnimator.ofPropertyValuesHolder(alphaHolder);
            alphaAnimator.setDuration(780);
            return new CoolDropNextAnimator(translateAnimator, alphaAnimator);
        }

        @Override
        NextAnimatorBase createPreviousAnimator() {

            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            ValueAnimator alphaAnimator = ValueAnimator.ofPropertyValuesHolder(alphaHolder);
            alphaAnimator.setDuration(780);
            return new AlphaPreviousAnimator(alphaAnimator);
        }

        @Override
        String nextAnimatorType() {
            return ANIMATOR_NEXT_TYPE_COOLDROP;
        }

        @Override
        String previousAnimatorType() {
            return ANIMATOR_PREVIUS_TYPE_ALPHA;
        }
    }

    /**
     * Moves no view: it runs the same bounce curve as CoolDropNextAnimator only to time the smoke
     * animation to the moment the digits land.
     */
    class TranslateAnimation {
        private boolean hasAnimated = false;

        public void start() {
            PropertyValuesHolder translateHolder = PropertyValuesHolder.ofFloat("translateY", jumpbegin, 0f);
            final ValueAnimator translateAnimator = ValueAnimator.ofPropertyValuesHolder(translateHolder);
            translateAnimator.setInterpolator(new MyBounceInterpolator());
            translateAnimator.setDuration(780);
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!hasAnimated) {
                        float value = (float) animation.getAnimatedValue("translateY");
                        // The threshold is 5% of the start offset. Example: jumpbegin -90 gives
                        // -4.5, so the smoke starts on the first frame whose value lies between
                        // -4.5 and 0, and hasAnimated blocks a second start within this run.
                        float line = jumpbegin * 0.05f;
                        //文字快落到终点时播放一次烟尘动画
                        if (value <= 0 && value >= line) {
                            hasAnimated = true;
                            // Calling stop before start restarts the one-shot frame animation from
                            // its first frame even when a previous run is still playing.
                            animationDrawable.setOneShot(true);
                            animationDrawable.stop();
                            animationDrawable.start();
                        }
                    }
                }
            });
            translateAnimator.start();
        }
    }

    /**
     * Returns the last DateEntity stored by showTimeView, or null before the first call that
     * passed one.
     */
    public DateEntity getDateEntity() {
        return mDateEntity;
    }


    /**
     * Recolours the unit views and every slot currently in a segment list, and stores the colour
     * for slots built later. For animate_type 4 it also replaces the Lottie image_0 bitmap with
     * one loaded from the asset folder named by the colour string, or by the fixed string when
     * layinmiddle is false, the same choice mHandler makes.
     */
    public void showCustomTextColor() {
        if (mEventDataEntity != null) {
            int color = EventManager.getInstance().getColor(mEventDataEntity.textcolor_position);
            mYearUnit.setTextColor(Tools.getColor(color));
            mMonthUnit.setTextColor(Tools.getColor(color));
            mDayUnit.setTextColor(Tools.getColor(color));
            mMinuteUnit.setTextColor(Tools.getColor(color));
            mHourUnit.setTextColor(Tools.getColor(color));
            mSecondUnit.setTextColor(Tools.getColor(color));
            textColor = Tools.getColor(color);
            changeTextColor(mYearCacheList, textColor);
            changeTextColor(mMonthCacheList, textColor);
            changeTextColor(mDayCacheList, textColor);
            changeTextColor(mHourCacheList, textColor);
            changeTextColor(mMinuteCacheList, textColor);
            changeTextColor(mSecondCacheList, textColor);
            Log.d("ddd","mEventDataEntity.animate_type :"+mEventDataEntity.animate_type);
            if (mEventDataEntity.animate_type == 4) {

                String hexColorString = EventManager.getInstance().getColorStringLower(mEventDataEntity.textcolor_position);

                //获取资源图片
                AssetManager am = getContext().getResources().getAssets();
                Bitmap bit = null;
                if(!layinmiddle){
                    hexColorString = "ffffff";
                }
                // A missing asset is logged and leaves the current bitmap in place, because
                // updateBitmap is skipped when bit is null.
                try {
                    InputStream input = am.open("lizi_"+hexColorString+"/img_0.png");
                    bit = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(bit!=null){
                    lottie_animation.updateBitmap("image_0",bit);
                }
            }
        }
    }

    /**
     * Both views of each slot are recoloured, so the incoming and outgoing digits match.
     */
    private void changeTextColor(List<ViewHolder> list, int textColor) {
        for (int i = 0; i < list.size(); i++) {
            ViewHolder holder = list.get(i);
            holder.view.setTextColor(textColor);
            holder.hideview.setTextColor(textColor);
        }
    }


    /**
     * Applies a size in pixels, not sp, to the unit views and the slots currently in segment
     * lists; map and the sizes the animators apply are left as they are.
     */
    public void showCustomTextSize(int textSize) {
        mYearUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mMonthUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mDayUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mMinuteUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mHourUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mSecondUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        changeTextSize(mYearCacheList, textSize);
        changeTextSize(mMonthCacheList, textSize);
        changeTextSize(mDayCacheList, textSize);
        changeTextSize(mHourCacheList, textSize);
        changeTextSize(mMinuteCacheList, textSize);
        changeTextSize(mSecondCacheList, textSize);
    }

    private void changeTextSize(List<ViewHolder> list, int textSize) {
        for (int i = 0; i < list.size(); i++) {
            ViewHolder holder = list.get(i);
            holder.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.hideview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setCharacter(boolean decrease) {
    }

    private LottieAnimationView lottie_animation;
    private RelativeLayout animation_rl;

    /**
     * One digit slot. text is the character the slot should show after the current update, while
     * view's own text is what is displayed now; processViewHolder compares the two to decide what
     * to animate. leftMargin is the slot's x inside animation_rl.
     */
    private class ViewHolder {
        public String text;
        public int leftMargin;
        public TextView view;
        public TextView hideview;
        public RelativeLayout.LayoutParams hidecontainerparams;
        public RelativeLayout.LayoutParams showparams;
        public LinearLayout hideviewcontainer;
    }


    private List<TextView> mCacheList = new ArrayList<>();
    private List<TextView> mCacheHideList = new ArrayList<>();
    /**
     * Slots currently attached, one list per segment, in display order from the leading digit.
     */
    private List<ViewHolder> mSecondCacheList = new ArrayList<>();
    private List<ViewHolder> mMinuteCacheList = new ArrayList<>();
    private List<ViewHolder> mHourCacheList = new ArrayList<>();
    private List<ViewHolder> mMonthCacheList = new ArrayList<>();
    private List<ViewHolder> mDayCacheList = new ArrayList<>();
    private List<ViewHolder> mYearCacheList = new ArrayList<>();

    public void stopAnimate() {
    }

    private ImageView smoke_iv;

    /**
     * smoke_iv's background, replayed one-shot by TranslateAnimation and by message 1001.
     */
    AnimationDrawable animationDrawable;

    //1000：播放粒子动画，1001：播放一次烟尘动画
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1000 is sent by showTimeView 200 ms after a change. It points Lottie at the
            // image folder for the current colour, or at the fixed folder outside the middle
            // layout, and plays it. The no-argument Handler binds to the looper of the thread that
            // builds the view, so these run on that thread.
            if (msg.what == 1000) {
                String hexstring = EventManager.getInstance().getColorStringLower(mEventDataEntity.textcolor_position).replace("#", "");
                if (!layinmiddle) {
                    hexstring = "ffffff";
                }
                lottie_animation.setImageAssetsFolder("lizi_" + hexstring);
                lottie_animation.playAnimation();
            } else if (msg.what == 1001) {
                animationDrawable.setOneShot(true);
                animationDrawable.stop();
                animationDrawable.start();
            }
        }
    };
}
