/*
 * Shows the time between now and an event for a share screen, split across value/unit TextView
 * pairs for years, months, days, hours, minutes and seconds. Callers set the event with
 * setEventDataEntity, which only applies the text colour, and then call computeTime. computeTime
 * picks which calendar is earlier, has Tools.compute build a DateEntity, and passes it to
 * showTimeView. showTimeView uses the event's showunit to decide which pairs are visible and what
 * they read. All methods share the event entity and the twelve views bound in initView.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.Calendar;

/**
 * 分享界面专属的时间计算与展示控件
 */

public class TimeShareAnimateView extends RelativeLayout {

    /**
     * Twelve views in value/unit pairs, one pair per time unit; every display path sets their
     * visibility explicitly rather than relying on the layout's defaults.
     */
    private TextView mTv_year;
    private TextView mTv_year_unit;
    private TextView mTv_month;
    private TextView mTv_month_unit;
    private TextView mTv_day;
    private TextView mTv_day_unit;
    private TextView mTv_hour;
    private TextView mTv_hour_unit;
    private TextView mTv_minute;
    private TextView mTv_minute_unit;
    private TextView mTv_second;
    private TextView mTv_second_unit;

    /**
     * Supplies event_time, event_style, showunit, textcolor_position and startEventTime; it is
     * null until setEventDataEntity runs, and showTimeView reads it without a null check, so it
     * must be set first.
     */
    private EventDataEntity mEventDataEntity;

    public TimeShareAnimateView(Context context) {
        super(context);
        initView(context);
    }

    public TimeShareAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeShareAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children part of this view, so the
     * findViewById lookups below find them; every constructor calls this, so the view fields are
     * filled before any other method runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_time_share_animate, this, true);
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
     * Stores the entity and recolours the views, but leaves the numbers untouched; computeTime has
     * to be called afterwards to fill them in.
     */
    public void setEventDataEntity(EventDataEntity mEventDataEntity) {
        this.mEventDataEntity = mEventDataEntity;
        showCustomTextColor();
    }
   /**
     * 计算时间， 根据指定的模式，显示不同样式的时间
     *
     */
    public void  computeTime(){
        // With no entity set there is nothing to measure from, so the call leaves the views as
        // they are.
        if(null != mEventDataEntity){
            long shareTime = mEventDataEntity.event_time;
            // Two calendars: the first holds the current moment, the second the event time; their
            // millisecond values decide which one goes first into Tools.compute.
            Calendar calendar = Calendar.getInstance();// 当前日期
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(shareTime);
            DateEntity dateEntity ;
			/*
			 * 前2种风格 为参照同一时间，计算两个时间戳之间的间隔
			 */
            if(mEventDataEntity.event_style == 1){
                if(mCalendar.getTimeInMillis() > calendar.getTimeInMillis()){
                    dateEntity = Tools.compute(calendar, mCalendar, 0);
                }else {
                    dateEntity = Tools.compute(mCalendar, calendar,1);
                }
                showTimeView(dateEntity,false);
            }else if(mEventDataEntity.event_style == 2){
                if(mCalendar.getTimeInMillis() > calendar.getTimeInMillis()){
                    dateEntity = Tools.compute(calendar, mCalendar, 0);
                }else {
                    dateEntity = Tools.compute(mCalendar, calendar,1);
                }
                showTimeView(dateEntity,false);
            }
            else {
                //  默认风格  倒计时
                if(mCalendar.getTimeInMillis() > calendar.getTimeInMillis()){
                    dateEntity = Tools.compute(calendar, mCalendar, 0);
                    showTimeView(dateEntity,false);
                }else if(mCalendar.getTimeInMillis() <= calendar.getTimeInMillis()) {
                    // A passed event with a non-zero startEventTime is treated as a finished task,
                    // so every pair is hidden before the label is shown.
                    if (mEventDataEntity.startEventTime != 0) {//这是一个任务，时间已过则显示已完成
                        mTv_second.setVisibility(View.GONE);
                        mTv_second_unit.setVisibility(View.GONE);
                        mTv_hour.setVisibility(View.GONE);
                        mTv_hour_unit.setVisibility(View.GONE);
                        mTv_minute.setVisibility(View.GONE);
                        mTv_minute_unit.setVisibility(View.GONE);
                        mTv_day_unit.setVisibility(View.GONE);
                        mTv_day.setVisibility(View.GONE);

                        mTv_year_unit.setVisibility(View.GONE);
                        mTv_year.setVisibility(View.GONE);
                        mTv_month.setVisibility(View.GONE);
                        mTv_month_unit.setVisibility(View.GONE);

                        // The year unit view is reused as the only visible text, carrying the
                        // finished label, because every other view has just been hidden.
                        mTv_year_unit.setVisibility(View.VISIBLE);
                        mTv_year_unit.setText("已完成");

                        // Passing true makes showTimeView return at once, which is required here
                        // because dateEntity is null and the label set above must stay as it is.
                        showTimeView(null, true);
                    }else {
                        // A passed event that is not a task counts up the time elapsed since the
                        // event, with now as the later calendar.
                        dateEntity = Tools.compute(mCalendar, calendar,1);
                        showTimeView(dateEntity,false);
                    }
                }
            }

        }
    }
        /**
         * 选择展示模式，展示相对时间
         *
         * @param	dateEntity 时间实体
         * @param 	isFinish 为 true 时不做任何展示
         */
    public void showTimeView(DateEntity dateEntity,boolean isFinish){
        // When isFinish is true the views are left exactly as the caller arranged them, and
        // dateEntity may be null.
        if (isFinish){
            return;
        }else {
            // Each case sets the visibility of every pair it relies on, so output left by an
            // earlier call with another showunit does not linger; a showunit outside 0 to 6
            // changes nothing.
            switch (mEventDataEntity.showunit) {
                // Cases 0 to 3 each show a single total (allSeconds, allMinutes, allHours or
                // allDays) in one pair and hide the other five.
                case 0://展示 秒
                    mTv_minute.setVisibility(View.GONE);
                    mTv_minute_unit.setVisibility(View.GONE);
                    mTv_hour.setVisibility(View.GONE);
                    mTv_hour_unit.setVisibility(View.GONE);
                    mTv_day.setVisibility(View.GONE);
                    mTv_day_unit.setVisibility(View.GONE);
                    mTv_year.setVisibility(View.GONE);
                    mTv_year_unit.setVisibility(View.GONE);
                    mTv_month.setVisibility(View.GONE);
                    mTv_month_unit.setVisibility(View.GONE);

                    mTv_second.setVisibility(View.VISIBLE);
                    mTv_second_unit.setVisibility(View.VISIBLE);
                    mTv_second.setText(dateEntity.allSeconds + "");
                    break;
                case 1://展示  分
                    mTv_second.setVisibility(View.GONE);
                    mTv_second_unit.setVisibility(View.GONE);
                    mTv_hour.setVisibility(View.GONE);
                    mTv_hour_unit.setVisibility(View.GONE);
                    mTv_day.setVisibility(View.GONE);
                    mTv_day_unit.setVisibility(View.GONE);
                    mTv_year.setVisibility(View.GONE);
                    mTv_year_unit.setVisibility(View.GONE);
                    mTv_month.setVisibility(View.GONE);
                    mTv_month_unit.setVisibility(View.GONE);

                    mTv_minute_unit.setVisibility(View.VISIBLE);
                    mTv_minute.setVisibility(View.VISIBLE);
                    mTv_minute.setText(dateEntity.allMinutes + "");
                    break;
                case 2://展示  小时
                    mTv_second.setVisibility(View.GONE);
                    mTv_second_unit.setVisibility(View.GONE);
                    mTv_day_unit.setVisibility(View.GONE);
                    mTv_day.setVisibility(View.GONE);
                    mTv_minute.setVisibility(View.GONE);
                    mTv_minute_unit.setVisibility(View.GONE);
                    mTv_year.setVisibility(View.GONE);
                    mTv_year_unit.setVisibility(View.GONE);
                    mTv_month.setVisibility(View.GONE);
                    mTv_month_unit.setVisibility(View.GONE);

                    mTv_hour_unit.setVisibility(View.VISIBLE);
                    mTv_hour.setVisibility(View.VISIBLE);
                    mTv_hour.setText(dateEntity.allHours + "");
                    break;
                case 3://展示  天
                    mTv_second.setVisibility(View.GONE);
                    mTv_second_unit.setVisibility(View.GONE);
                    mTv_hour.setVisibility(View.GONE);
                    mTv_hour_unit.setVisibility(View.GONE);
                    mTv_minute.setVisibility(View.GONE);
                    mTv_minute_unit.setVisibility(View.GONE);
                    mTv_year.setVisibility(View.GONE);
                    mTv_year_unit.setVisibility(View.GONE);
                    mTv_month.setVisibility(View.GONE);
                    mTv_month_unit.setVisibility(View.GONE);

                    mTv_day_unit.setVisibility(View.VISIBLE);
                    mTv_day.setVisibility(View.VISIBLE);
                    mTv_day.setText(dateEntity.allDays + "");
                    break;
                case 4://展示  天 时 分 秒
                    mTv_second.setVisibility(View.VISIBLE);
                    mTv_second_unit.setVisibility(View.VISIBLE);
                    mTv_minute.setVisibility(View.VISIBLE);
                    mTv_minute_unit.setVisibility(View.VISIBLE);
                    mTv_hour.setVisibility(View.VISIBLE);
                    mTv_hour_unit.setVisibility(View.VISIBLE);
                    mTv_year.setVisibility(View.GONE);
                    mTv_year_unit.setVisibility(View.GONE);
                    mTv_month.setVisibility(View.GONE);
                    mTv_month_unit.setVisibility(View.GONE);

                    // Leading zero units are dropped from the largest unit down, while seconds
                    // always stay visible: days 0, hours 0, minutes 5, seconds 7 shows 5 minutes 7
                    // seconds, and days 0, hours 2, minutes 0 still shows the zero minutes after
                    // the hours.
                    if (dateEntity.days == 0) {
                        mTv_day_unit.setVisibility(View.GONE);
                        mTv_day.setVisibility(View.GONE);
                        if (dateEntity.hours == 0) {
                            mTv_hour.setVisibility(View.GONE);
                            mTv_hour_unit.setVisibility(View.GONE);
                            if (dateEntity.minutes ==0){
                                mTv_minute.setVisibility(View.GONE);
                                mTv_minute_unit.setVisibility(View.GONE);
                            }else {
                                mTv_minute.setVisibility(View.VISIBLE);
                                mTv_minute_unit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTv_hour.setVisibility(View.VISIBLE);
                            mTv_hour_unit.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mTv_day_unit.setVisibility(View.VISIBLE);
                        mTv_day.setVisibility(View.VISIBLE);
                    }

                    // Text is written to all four views even when some are hidden, so any visible
                    // pair is always current.
                    mTv_day.setText(dateEntity.days + "");
                    mTv_hour.setText(dateEntity.hours + "");
                    mTv_minute.setText(dateEntity.minutes + "");
                    mTv_second.setText(dateEntity.seconds + "");
                    break;
                case 5://展示  年 月 天
                    mTv_year.setVisibility(View.VISIBLE);
                    mTv_year_unit.setVisibility(View.VISIBLE);
                    mTv_month.setVisibility(View.VISIBLE);
                    mTv_month_unit.setVisibility(View.VISIBLE);
                    mTv_second.setVisibility(View.GONE);
                    mTv_second_unit.setVisibility(View.GONE);
                    mTv_hour.setVisibility(View.GONE);
                    mTv_hour_unit.setVisibility(View.GONE);
                    mTv_minute.setVisibility(View.GONE);
                    mTv_minute_unit.setVisibility(View.GONE);

                    // Days are always visible in this mode, even when day_num is 0.
                    mTv_day_unit.setVisibility(View.VISIBLE);
                    mTv_day.setVisibility(View.VISIBLE);

                    // Years are hidden only when year_num is 0, and months only when years are
                    // also 0: year 1, month 0, day 3 shows 1 year 0 months 3 days.
                    if (dateEntity.year_num == 0){
                        mTv_year.setVisibility(View.GONE);
                        mTv_year_unit.setVisibility(View.GONE);
                        if (dateEntity.month_num ==0){
                            mTv_month.setVisibility(View.GONE);
                            mTv_month_unit.setVisibility(View.GONE);
                        }else{
                            mTv_month.setVisibility(View.VISIBLE);
                            mTv_month_unit.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mTv_year.setVisibility(View.VISIBLE);
                        mTv_year_unit.setVisibility(View.VISIBLE);
                    }

                    mTv_day.setText(dateEntity.day_num + "");
                    mTv_year.setText(dateEntity.year_num + "");
                    mTv_month.setText(dateEntity.month_num + "");
                    break;
                case 6://展示  时 分 秒
                    mTv_second.setVisibility(View.VISIBLE);
                    mTv_second_unit.setVisibility(View.VISIBLE);
                    mTv_minute.setVisibility(View.VISIBLE);
                    mTv_minute_unit.setVisibility(View.VISIBLE);
                    mTv_hour.setVisibility(View.VISIBLE);
                    mTv_hour_unit.setVisibility(View.VISIBLE);
                    mTv_year.setVisibility(View.GONE);
                    mTv_year_unit.setVisibility(View.GONE);
                    mTv_month.setVisibility(View.GONE);
                    mTv_month_unit.setVisibility(View.GONE);

                    // Days never appear in this mode; once they are hidden, the days check below
                    // only trims zero hours and minutes, and when days is non-zero the hour and
                    // minute pairs stay visible from above.
                    mTv_day_unit.setVisibility(View.GONE);
                    mTv_day.setVisibility(View.GONE);

                    // Days are folded into the hour count, so days 2 and hours 3 show 51 hours;
                    // with days, hours and minutes all 0, only seconds remain.
                    if (dateEntity.days == 0) {
                        mTv_day_unit.setVisibility(View.GONE);
                        mTv_day.setVisibility(View.GONE);
                        if (dateEntity.hours == 0) {
                            mTv_hour.setVisibility(View.GONE);
                            mTv_hour_unit.setVisibility(View.GONE);
                            if (dateEntity.minutes ==0){
                                mTv_minute.setVisibility(View.GONE);
                                mTv_minute_unit.setVisibility(View.GONE);
                            }else {
                                mTv_minute.setVisibility(View.VISIBLE);
                                mTv_minute_unit.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTv_hour.setVisibility(View.VISIBLE);
                            mTv_hour_unit.setVisibility(View.VISIBLE);
                        }
                    }
                    // 天数折算进小时
                    mTv_hour.setText((dateEntity.days * 24 + dateEntity.hours) + "");
                    mTv_minute.setText(dateEntity.minutes + "");
                    mTv_second.setText(dateEntity.seconds + "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up one colour from EventManager using the entity's textcolor_position and applies
     * Tools.getColor of it to all twelve views, whether or not they are visible; it does nothing
     * while the entity is null.
     */
    public void  showCustomTextColor(){
        if(null != mEventDataEntity) {
            int color = EventManager.getInstance().getColor(mEventDataEntity.textcolor_position);
            mTv_hour.setTextColor(Tools.getColor(color));
            mTv_hour_unit.setTextColor(Tools.getColor(color));
            mTv_minute_unit.setTextColor(Tools.getColor(color));
            mTv_minute.setTextColor(Tools.getColor(color));
            mTv_second.setTextColor(Tools.getColor(color));
            mTv_second_unit.setTextColor(Tools.getColor(color));
            mTv_year.setTextColor(Tools.getColor(color));
            mTv_year_unit.setTextColor(Tools.getColor(color));
            mTv_month.setTextColor(Tools.getColor(color));
            mTv_month_unit.setTextColor(Tools.getColor(color));
            mTv_day_unit.setTextColor(Tools.getColor(color));
            mTv_day.setTextColor(Tools.getColor(color));
        }

    }

}
