/*
 * Shows the span between now and an event's time in a small layout of twelve text views, one value
 * view and one unit view each for year, month, day, hour, minute and second. A caller hands over
 * an EventDataEntity with setEventDataEntity and then calls computeTime. That method orders two
 * Calendars, gets a DateEntity from Tools.compute and passes it to showTimeView, which reads the
 * entity's showunit to choose which views are visible and what text they hold. The width captured
 * in onDraw is shared state: the text-shrinking steps in showTimeView run only once it is nonzero.
 * Colours come from the entity's textcolor_position through EventManager, and setViewTextStyle
 * applies sizes chosen by the caller.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.Calendar;

/**
 * A RelativeLayout that holds the inflated layout's children directly and keeps typed references
 * to them.
 */
public class TimeAnimateSmallView extends RelativeLayout {

    private TextView mTv_second;
    private TextView mTv_second_unit;
    private TextView mTv_minute;
    private TextView mTv_minute_unit;
    private TextView mTv_day;
    private TextView mTv_day_unit;
    private TextView mTv_year;
    private TextView mTv_year_unit;
    private TextView mTv_month;
    private TextView mTv_month_unit;
    private TextView mTv_hour;
    private TextView mTv_hour_unit;
    /**
     * Null until setEventDataEntity is called. computeTime and showCustomTextColor check for null,
     * but updateTheme and showTimeView read it directly, so they need it set first.
     */
    private EventDataEntity mEventDataEntity;

    /**
     * Pixel width of this view, 0 until the first onDraw; the shrink steps in showTimeView test
     * for a value above 0.
     */
    private int mWidth;
    /**
     * Every constructor ends in initView, so the view fields are filled whether the view is built
     * in code or from XML.
     */
    public TimeAnimateSmallView(Context context) {
        super(context);
        initView(context);
    }

    public TimeAnimateSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeAnimateSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Reads the entity without a null check, so call it only after setEventDataEntity. The colour
     * resource is looked up once and the same colour is applied to all twelve views;
     * showCustomTextColor does the same work but returns quietly when no entity is set.
     */
    public void updateTheme(){
        int tcolorPosition = mEventDataEntity.textcolor_position;
        int colorRes = EventManager.getInstance().getColor(tcolorPosition);
        mTv_year.setTextColor(Tools.getColor(colorRes));
        mTv_year_unit.setTextColor(Tools.getColor(colorRes));
        mTv_month.setTextColor(Tools.getColor(colorRes));
        mTv_month_unit.setTextColor(Tools.getColor(colorRes));
        mTv_day.setTextColor(Tools.getColor(colorRes));
        mTv_day_unit.setTextColor(Tools.getColor(colorRes));
        mTv_hour.setTextColor(Tools.getColor(colorRes));
        mTv_hour_unit.setTextColor(Tools.getColor(colorRes));
        mTv_minute.setTextColor(Tools.getColor(colorRes));
        mTv_minute_unit.setTextColor(Tools.getColor(colorRes));
        mTv_second.setTextColor(Tools.getColor(colorRes));
        mTv_second_unit.setTextColor(Tools.getColor(colorRes));
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout's children are added under this view itself, which is
        // why the lookups below can call findViewById on this.
        LayoutInflater.from(context).inflate(R.layout.view_time_small_animate, this, true);
        // A layout draws only when told to, and onDraw is where mWidth is taken.
        setWillNotDraw(false);
        // Each cast assumes the layout gives that id to a TextView; if an id were absent the field
        // would stay null and the first call that uses it would throw.
        mTv_year = (TextView) findViewById(R.id.time_year_value);
        mTv_year_unit = (TextView) findViewById(R.id.time_year_unit);
        mTv_month = (TextView) findViewById(R.id.time_month_value);
        mTv_month_unit = (TextView) findViewById(R.id.time_month_unit);
        mTv_day = (TextView) findViewById(R.id.time_day_value);
        mTv_day_unit = (TextView) findViewById(R.id.time_day_unit);
        mTv_hour = (TextView) findViewById(R.id.time_hour_value);
        mTv_hour_unit = (TextView) findViewById(R.id.time_hour_unit);
        mTv_minute = (TextView) findViewById(R.id.time_minute_value);
        mTv_minute_unit = (TextView) findViewById(R.id.time_minute_unit);
        mTv_second = (TextView) findViewById(R.id.time_second_value);
        mTv_second_unit = (TextView) findViewById(R.id.time_second_unit);
    }

    /**
     * Only stores the reference; nothing is redrawn, so computeTime has to be called afterwards to
     * refresh the text.
     */
    public void setEventDataEntity(EventDataEntity eventDataEntity){
        mEventDataEntity = eventDataEntity;
    }


    /**
     * Returns true only in the repeat branch, when a count is shown. It returns false when no
     * entity is set, for styles 1 and 2, and when the event is treated as finished.
     */
    public boolean computeTime() {
        boolean counted = false;
        if (mEventDataEntity != null) {
            long event_time = mEventDataEntity.event_time;
            // Both calendars start at the current time in the default zone; eventCalendar is then
            // moved to the event's instant.
            Calendar calendar = Calendar.getInstance();
            Calendar eventCalendar = Calendar.getInstance();
            eventCalendar.set(Calendar.SECOND,0);
            eventCalendar.set(Calendar.MILLISECOND,0);
            // setTimeInMillis replaces the whole instant with event_time, taken as milliseconds
            // since the epoch.
            eventCalendar.setTimeInMillis(event_time);
            if(mEventDataEntity.event_style == 1){
                DateEntity dateEntity;
                // The earlier calendar is always passed first, with flag 0 when the event is still
                // ahead and 1 when it has passed. For example, an event one hour from now gives
                // compute(calendar, eventCalendar, 0).
                if (eventCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                    dateEntity = Tools.compute(calendar, eventCalendar, 0);
                } else {
                    dateEntity = Tools.compute(eventCalendar, calendar, 1);
                }
                showTimeView(dateEntity,false);
            }else if(mEventDataEntity.event_style == 2){
                DateEntity dateEntity;
                if (eventCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                    dateEntity = Tools.compute(calendar, eventCalendar, 0);
                } else {
                    dateEntity = Tools.compute(eventCalendar, calendar, 1);
                }
                showTimeView(dateEntity,false);
            }else {
                // Every style other than 1 and 2 is counted with the entity's repeat_type. An
                // event whose time has passed is still counted while startEventTime is 0;
                // otherwise it falls to the finished branch below.
                if(eventCalendar.getTimeInMillis() > calendar.getTimeInMillis() || mEventDataEntity.startEventTime == 0){
                    DateEntity dateEntity = Tools.compute(calendar, eventCalendar, mEventDataEntity.repeat_type,mEventDataEntity);
                    showTimeView(dateEntity,false);
                    counted = true;
                }else{
                    // The finished branch hides all twelve views and then shows only the year unit
                    // view, carrying a fixed text instead of a number.
                    mTv_second.setVisibility(GONE);
                    mTv_second_unit.setVisibility(GONE);
                    mTv_hour.setVisibility(GONE);
                    mTv_hour_unit.setVisibility(GONE);
                    mTv_minute.setVisibility(GONE);
                    mTv_minute_unit.setVisibility(GONE);
                    mTv_day_unit.setVisibility(GONE);
                    mTv_day.setVisibility(GONE);

                    mTv_year_unit.setVisibility(GONE);
                    mTv_year.setVisibility(GONE);
                    mTv_month.setVisibility(GONE);
                    mTv_month_unit.setVisibility(GONE);
                    mTv_year_unit.setVisibility(VISIBLE);
                    mTv_year_unit.setText("已完成");
                    // showTimeView returns at once when isCompleted is true, so this call leaves
                    // the views as just set and the null DateEntity is never read.
                    showTimeView(null,true);
                }
            }
        }
        return counted;
    }

    /**
     * Needs mEventDataEntity set, and dateEntity must be non-null unless isCompleted is true. Each
     * handled showunit sets the visibility of all twelve views, so switching units leaves no views
     * from the previous mode showing. Any showunit other than 0 to 6 leaves the views unchanged.
     */
    public void showTimeView(DateEntity dateEntity,boolean isCompleted) {
        if(isCompleted) return;
        // showunit 0, 1, 2 and 3 show a single total in seconds, minutes, hours or days. 4 shows
        // days, hours, minutes and seconds; 5 shows years, months and days; 6 shows hours, minutes
        // and seconds with the days folded into the hours.
        switch (mEventDataEntity.showunit) {
            case 3:
                mTv_second.setVisibility(GONE);
                mTv_second_unit.setVisibility(GONE);
                mTv_hour.setVisibility(GONE);
                mTv_hour_unit.setVisibility(GONE);
                mTv_minute.setVisibility(GONE);
                mTv_minute_unit.setVisibility(GONE);
                mTv_year.setVisibility(GONE);
                mTv_year_unit.setVisibility(GONE);
                mTv_month.setVisibility(GONE);
                mTv_month_unit.setVisibility(GONE);
                mTv_day_unit.setVisibility(VISIBLE);
                mTv_day.setVisibility(VISIBLE);
                // Appending "" turns the number into its decimal text.
                mTv_day.setText(dateEntity.allDays + "");
                break;
            case 2:
                mTv_day_unit.setVisibility(GONE);
                mTv_day.setVisibility(GONE);
                mTv_minute.setVisibility(GONE);
                mTv_minute_unit.setVisibility(GONE);
                mTv_second.setVisibility(GONE);
                mTv_second_unit.setVisibility(GONE);
                mTv_year.setVisibility(GONE);
                mTv_year_unit.setVisibility(GONE);
                mTv_month.setVisibility(GONE);
                mTv_month_unit.setVisibility(GONE);
                mTv_hour_unit.setVisibility(VISIBLE);
                mTv_hour.setVisibility(VISIBLE);
                mTv_hour.setText(dateEntity.allHours + "");
                break;
            case 1:
                mTv_day_unit.setVisibility(GONE);
                mTv_day.setVisibility(GONE);
                mTv_second.setVisibility(GONE);
                mTv_second_unit.setVisibility(GONE);
                mTv_hour.setVisibility(GONE);
                mTv_hour_unit.setVisibility(GONE);
                mTv_year.setVisibility(GONE);
                mTv_year_unit.setVisibility(GONE);
                mTv_month.setVisibility(GONE);
                mTv_month_unit.setVisibility(GONE);
                mTv_minute_unit.setVisibility(VISIBLE);
                mTv_minute.setVisibility(VISIBLE);
                mTv_minute.setText(dateEntity.allMinutes + "");
                break;
            case 0:
                mTv_day_unit.setVisibility(GONE);
                mTv_day.setVisibility(GONE);
                mTv_hour.setVisibility(GONE);
                mTv_hour_unit.setVisibility(GONE);
                mTv_minute.setVisibility(GONE);
                mTv_minute_unit.setVisibility(GONE);
                mTv_year.setVisibility(GONE);
                mTv_year_unit.setVisibility(GONE);
                mTv_month.setVisibility(GONE);
                mTv_month_unit.setVisibility(GONE);
                mTv_second.setVisibility(VISIBLE);
                mTv_second_unit.setVisibility(VISIBLE);
                mTv_second.setText(dateEntity.allSeconds + "");

                // Shrink the text so that all characters fit into the view width
                int secondsTextLength = mTv_second.getText().length();
                // The extra 1 leaves one character slot for the unit label, and integer division
                // rounds down. For example, mWidth 300 and the text "1234567" (7 characters) give
                // 300 / 8 = 37.
                int secondsTextSize = mWidth / (secondsTextLength + 1);
                // Without the mWidth > 0 test, a view that has not drawn yet would get 0 here,
                // pass the comparison, and be given a negative size. Continuing the example, if
                // dp2px returns 75 for 25, then 37 < 75 and the size becomes (300 - 75) / 8 = 28
                // px.
                if (mWidth > 0 && secondsTextSize < Tools.dp2px(TimeApplication.getInstance(), 25)) {
                    int secondsResultTextSize = (mWidth - Tools.dp2px(TimeApplication.getInstance(), 25)) / (secondsTextLength + 1);
                    // Sizes set here in px stay in force until setViewTextStyle sets new ones;
                    // nothing else in this class enlarges them again.
                    mTv_second_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondsResultTextSize);
                    mTv_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondsResultTextSize);
                }
                break;
            case 4:
                mTv_second.setVisibility(VISIBLE);
                mTv_second_unit.setVisibility(VISIBLE);
                mTv_minute.setVisibility(VISIBLE);
                mTv_minute_unit.setVisibility(VISIBLE);
                mTv_hour.setVisibility(VISIBLE);
                mTv_hour_unit.setVisibility(VISIBLE);
                mTv_year.setVisibility(GONE);
                mTv_year_unit.setVisibility(GONE);
                mTv_month.setVisibility(GONE);
                mTv_month_unit.setVisibility(GONE);
                // The largest nonzero unit leads and every smaller unit stays shown, because the
                // views were made visible above. With days 0, hours 0, minutes 5 and seconds 3,
                // only the minute and second pairs show; with days 2, all four pairs show.
                if (dateEntity.days != 0) {
                    mTv_day_unit.setVisibility(VISIBLE);
                    mTv_day.setVisibility(VISIBLE);
                } else {
                    mTv_day_unit.setVisibility(GONE);
                    mTv_day.setVisibility(GONE);
                    if (dateEntity.hours != 0) {
                        mTv_hour.setVisibility(VISIBLE);
                        mTv_hour_unit.setVisibility(VISIBLE);
                    } else {
                        mTv_hour.setVisibility(GONE);
                        mTv_hour_unit.setVisibility(GONE);

                        if (dateEntity.minutes != 0) {
                            mTv_minute.setVisibility(VISIBLE);
                            mTv_minute_unit.setVisibility(VISIBLE);
                        } else {
                            mTv_minute.setVisibility(GONE);
                            mTv_minute_unit.setVisibility(GONE);
                        }
                    }
                }
                // Text is set even on hidden views, so the length sum below also counts the digits
                // of hidden values, such as "0" for zero days.
                mTv_day.setText(dateEntity.days + "");
                mTv_hour.setText(dateEntity.hours + "");
                mTv_minute.setText(dateEntity.minutes + "");
                mTv_second.setText(dateEntity.seconds + "");

                int sizeTextLength = mTv_day.getText().length() + mTv_hour.getText().length() + mTv_minute.getText().length() + mTv_second.getText().length();
                // The extra 4 gives one slot to each of the four unit labels. For example, texts
                // "12", "5", "30" and "7" total 6 characters, so mWidth 400 gives 400 / 10 = 40.
                int textSize = mWidth / (sizeTextLength + 4);
                if (mWidth > 0 && textSize < Tools.dp2px(TimeApplication.getInstance(), 25)) {
                    int resultTextSize = (mWidth - Tools.dp2px(TimeApplication.getInstance(), 25)) / (sizeTextLength + 4);
                    mTv_second_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    mTv_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    mTv_day.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    mTv_day_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    mTv_hour.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    mTv_hour_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    mTv_minute.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    mTv_minute_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                }
                break;
            case 5:
                mTv_year.setVisibility(VISIBLE);
                mTv_year_unit.setVisibility(VISIBLE);
                mTv_month.setVisibility(VISIBLE);
                mTv_month_unit.setVisibility(VISIBLE);
                mTv_second.setVisibility(GONE);
                mTv_second_unit.setVisibility(GONE);
                mTv_hour.setVisibility(GONE);
                mTv_hour_unit.setVisibility(GONE);
                mTv_minute.setVisibility(GONE);
                mTv_minute_unit.setVisibility(GONE);
                mTv_day_unit.setVisibility(VISIBLE);
                mTv_day.setVisibility(VISIBLE);
                // Years show only when nonzero. Months show when years are nonzero, since they
                // stay VISIBLE from above, or when months themselves are nonzero. Days always
                // show. With year 0, month 0 and day 12, only the day pair is visible.
                if (dateEntity.year_num != 0) {
                    mTv_year.setVisibility(VISIBLE);
                    mTv_year_unit.setVisibility(VISIBLE);
                } else {
                    mTv_year.setVisibility(GONE);
                    mTv_year_unit.setVisibility(GONE);
                    if (dateEntity.month_num != 0) {
                        mTv_month.setVisibility(VISIBLE);
                        mTv_month_unit.setVisibility(VISIBLE);
                    } else {
                        mTv_month.setVisibility(GONE);
                        mTv_month_unit.setVisibility(GONE);
                    }
                }
                mTv_day.setText(dateEntity.day_num + "");
                mTv_year.setText(dateEntity.year_num + "");
                mTv_month.setText(dateEntity.month_num + "");
                break;
            case 6:
                mTv_second.setVisibility(VISIBLE);
                mTv_second_unit.setVisibility(VISIBLE);
                mTv_minute.setVisibility(VISIBLE);
                mTv_minute_unit.setVisibility(VISIBLE);
                mTv_hour.setVisibility(VISIBLE);
                mTv_hour_unit.setVisibility(VISIBLE);
                mTv_year.setVisibility(GONE);
                mTv_year_unit.setVisibility(GONE);
                mTv_month.setVisibility(GONE);
                mTv_month_unit.setVisibility(GONE);
                // Whatever this test decides, the day views are hidden again right after it, so in
                // this mode days never show on their own.
                if (dateEntity.days != 0) {
                } else {
                    mTv_day_unit.setVisibility(GONE);
                    mTv_day.setVisibility(GONE);
                    if (dateEntity.hours != 0) {
                        mTv_hour.setVisibility(VISIBLE);
                        mTv_hour_unit.setVisibility(VISIBLE);
                    } else {
                        mTv_hour.setVisibility(GONE);
                        mTv_hour_unit.setVisibility(GONE);

                        if (dateEntity.minutes != 0) {
                            mTv_minute.setVisibility(VISIBLE);
                            mTv_minute_unit.setVisibility(VISIBLE);
                        } else {
                            mTv_minute.setVisibility(GONE);
                            mTv_minute_unit.setVisibility(GONE);
                        }
                    }
                }
                mTv_day_unit.setVisibility(GONE);
                mTv_day.setVisibility(GONE);
                // Days are folded into the hour value; for example, days 1 and hours 2 show "26".
                mTv_hour.setText((dateEntity.days * 24 + dateEntity.hours) + "");
                mTv_minute.setText(dateEntity.minutes + "");
                mTv_second.setText(dateEntity.seconds + "");

                int hmsTextLength = mTv_hour.getText().length() + mTv_minute.getText().length() + mTv_second.getText().length();
                // The extra 3 gives one slot to each of the three unit labels, as in mode 4.
                int hmsTextSize = mWidth / (hmsTextLength + 3);
                if (mWidth > 0 && hmsTextSize < Tools.dp2px(TimeApplication.getInstance(), 25)) {
                    int hmsResultTextSize = (mWidth - Tools.dp2px(TimeApplication.getInstance(), 25)) / (hmsTextLength + 3);
                    mTv_second_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, hmsResultTextSize);
                    mTv_second.setTextSize(TypedValue.COMPLEX_UNIT_PX, hmsResultTextSize);
                    mTv_hour.setTextSize(TypedValue.COMPLEX_UNIT_PX, hmsResultTextSize);
                    mTv_hour_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, hmsResultTextSize);
                    mTv_minute.setTextSize(TypedValue.COMPLEX_UNIT_PX, hmsResultTextSize);
                    mTv_minute_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, hmsResultTextSize);
                }
                break;

        }
    }

    /**
     * Same colour step as updateTheme, but it does nothing when no entity is set.
     */
    public void showCustomTextColor(){
        if(mEventDataEntity!=null){
            int position = mEventDataEntity.textcolor_position;
            int colorRes = EventManager.getInstance().getColor(position);
            mTv_hour.setTextColor(Tools.getColor(colorRes));
            mTv_hour_unit.setTextColor(Tools.getColor(colorRes));
            mTv_minute_unit.setTextColor(Tools.getColor(colorRes));
            mTv_minute.setTextColor(Tools.getColor(colorRes));
            mTv_second.setTextColor(Tools.getColor(colorRes));
            mTv_second_unit.setTextColor(Tools.getColor(colorRes));
            mTv_year.setTextColor(Tools.getColor(colorRes));
            mTv_year_unit.setTextColor(Tools.getColor(colorRes));
            mTv_month.setTextColor(Tools.getColor(colorRes));
            mTv_month_unit.setTextColor(Tools.getColor(colorRes));
            mTv_day_unit.setTextColor(Tools.getColor(colorRes));
            mTv_day.setTextColor(Tools.getColor(colorRes));
        }
    }

    /**
     * TextView.setTextSize(float) uses scaled-pixel units. Values go to the six value views and
     * units to the six unit views, replacing any px sizes the shrink steps set earlier.
     */
    public void setViewTextStyle(int valueTextSize,int unitTextSize){
        mTv_hour.setTextSize(valueTextSize);
        mTv_hour_unit.setTextSize(unitTextSize);
        mTv_minute_unit.setTextSize(unitTextSize);
        mTv_minute.setTextSize(valueTextSize);
        mTv_second.setTextSize(valueTextSize);
        mTv_second_unit.setTextSize(unitTextSize);
        mTv_year.setTextSize(valueTextSize);
        mTv_year_unit.setTextSize(unitTextSize);
        mTv_month.setTextSize(valueTextSize);
        mTv_month_unit.setTextSize(unitTextSize);
        mTv_day_unit.setTextSize(unitTextSize);
        mTv_day.setTextSize(valueTextSize);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first nonzero width is kept. The shrink steps in showTimeView divide this
        // value, so they are skipped until the view has drawn once.
        if(mWidth == 0){
            mWidth = getWidth();
        }
    }


}
