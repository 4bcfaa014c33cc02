/*
 * A compound RelativeLayout that shows the time between now and an event as year, month, day,
 * hour, minute and second counters, each a TickerView paired with a unit TextView.
 * setEventDataEntity must be called first: it picks which child is visible (the ticker row for
 * animate_type -1, 0, 1 and 3, or a NewTimeAnimateView for 2 and 4), configures ticker animation
 * and scroll direction, and chooses ascending or descending digit lists through setCharacter.
 * computeTime then builds a DateEntity with Tools.compute and hands it to showTimeView, which
 * picks the visible fields by showunit. When ownDevAnimation() is true, computeTime,
 * showCustomTextColor and getDateEntity delegate to the drop view instead.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.ticker.TickerUtils;
import com.pelnemex.lifehelper.widget.ticker.TickerView;
import com.pelnemex.lifehelper.widget.ticker.TickerView.AnimateType;
import com.pelnemex.lifehelper.widget.ticker.TickerView.ScrollingDirection;

import java.util.Calendar;

/**
 * 时间动画控件
 */
public class TimeAnimateView extends RelativeLayout {

	/**
	 * Value tickers and their unit labels, all looked up from R.layout.view_time_animate in
	 * initView and always configured together as a set of six.
	 */
	private TickerView mTv_year;
	private TextView mTv_year_unit;
	private TickerView mTv_month;
	private TextView mTv_month_unit;
	private TickerView mTv_day;
	private TextView mTv_day_unit;
	private TickerView mTv_hour;
	private TextView mTv_hour_unit;
	private TickerView mTv_minute;
	private TextView mTv_minute_unit;
	private TickerView mTv_second;
	private TextView mTv_second_unit;

	/**
	 * The last entity passed to setEventDataEntity, compared against the next one to detect an
	 * animation type change; showTimeView reads its showunit.
	 */
	private EventDataEntity mEventDataEntity;
	/**
	 * The last entity stored by showTimeView, or one pulled from the drop view in getDateEntity;
	 * null after the finished path in computeTime.
	 */
	private DateEntity mDateEntity;

	/**
	 * Shown only for animate types 2 and 4; mOtherAnimateView holds the ticker row shown for the
	 * other handled types.
	 */
	private NewTimeAnimateView mDropAnimateView;
	private LinearLayout mOtherAnimateView;

    /**
     * Every constructor calls initView, so all child views exist before any public method runs.
     */
    public TimeAnimateView(Context context) {
        super(context);
        initView(context);
    }

    public TimeAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeAnimateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    /**
     * 设置布局显示在中间
     */
    public void setLayinmiddle(boolean islayinmiddle){
    	// Only affects the drop view; the ticker row keeps its position.
    	if(mDropAnimateView != null){
    		mDropAnimateView.setLayinmiddle(islayinmiddle);
    	}
    }
    
    /**
     * Sets the left margin of the drop view only; use setOtherMarginleft for the ticker row.
     */
    public void setMarginleft(int size){
    	if(mDropAnimateView != null){
    		mDropAnimateView.setMarginleft(size);
    	}
    }
    
    public void setOtherMarginleft(int size){
    	if(mOtherAnimateView != null){
    		// The cast requires the ticker row's layout params to be RelativeLayout.LayoutParams,
    		// otherwise it throws ClassCastException; the params object is changed in place.
    		RelativeLayout.LayoutParams mParams = (LayoutParams) mOtherAnimateView.getLayoutParams();
    		mParams.leftMargin = size;
    	}
    }
    
    /**
     * 初始化
     */
	private void initView(Context context) {
		// Inflating with attachToRoot true makes the layout's views children of this view, so the
		// findViewById calls below search inside it.
		LayoutInflater.from(context).inflate(R.layout.view_time_animate, this, true);
		mTv_year = (TickerView) findViewById(R.id.time_year_value);
		mTv_year_unit = (TextView) findViewById(R.id.time_year_unit);
		mTv_month = (TickerView) findViewById(R.id.time_month_value);
		mTv_month_unit = (TextView) findViewById(R.id.time_month_unit);
		mTv_day = (TickerView) findViewById(R.id.time_day_value);
		mTv_day_unit = (TextView) findViewById(R.id.time_day_unit);
		mTv_hour = (TickerView) findViewById(R.id.time_hour_value);
		mTv_hour_unit = (TextView) findViewById(R.id.time_hour_unit);
		mTv_minute = (TickerView) findViewById(R.id.time_minute_value);
		mTv_minute_unit = (TextView) findViewById(R.id.time_minute_unit);
		mTv_second = (TickerView) findViewById(R.id.time_second_value);
		mTv_second_unit = (TextView) findViewById(R.id.time_second_unit);
		// DOWN is the default; the evaporation case switches to UP and the scroll case resets to
		// DOWN.
		mTv_year.setPreferredScrollingDirection(ScrollingDirection.DOWN);
		mTv_month.setPreferredScrollingDirection(ScrollingDirection.DOWN);
		mTv_day.setPreferredScrollingDirection(ScrollingDirection.DOWN);
		mTv_hour.setPreferredScrollingDirection(ScrollingDirection.DOWN);
		mTv_minute.setPreferredScrollingDirection(ScrollingDirection.DOWN);
		mTv_second.setPreferredScrollingDirection(ScrollingDirection.DOWN);
		mDropAnimateView = (NewTimeAnimateView) findViewById(R.id.time_animate_drop);
		mOtherAnimateView = (LinearLayout) findViewById(R.id.time_other_animate);
	}

	/**
	 * newentity must not be null, since it is dereferenced in the log call before any check.
	 */
	public void setEventDataEntity(EventDataEntity newentity) {
		CustomLog.e("设置了坠落动画的数据===" + newentity.animate_type);
		
		//是否更改了动画方式
		if((mEventDataEntity != null && mEventDataEntity.animate_type != newentity.animate_type) || mEventDataEntity == null){
			// The switch runs only for the first entity or when animate_type changed; e.g. 0
			// followed by 0 keeps the current setup, while 0 followed by 3 reconfigures the
			// tickers for evaporation.
			switch (newentity.animate_type) {
			// Text mode: the ticker row is shown but digits change without animation.
			case -1:
				//文字
				mOtherAnimateView.setVisibility(View.VISIBLE);
				mDropAnimateView.setVisibility(View.GONE);
				mTv_year.setAnimateType(AnimateType.NONE);
				mTv_month.setAnimateType(AnimateType.NONE);
				mTv_day.setAnimateType(AnimateType.NONE);
				mTv_hour.setAnimateType(AnimateType.NONE);
				mTv_minute.setAnimateType(AnimateType.NONE);
				mTv_second.setAnimateType(AnimateType.NONE);
				break;
			case 0:
				//滚动
				mTv_year.setPreferredScrollingDirection(ScrollingDirection.DOWN);
				mTv_month.setPreferredScrollingDirection(ScrollingDirection.DOWN);
				mTv_day.setPreferredScrollingDirection(ScrollingDirection.DOWN);
				mTv_hour.setPreferredScrollingDirection(ScrollingDirection.DOWN);
				mTv_minute.setPreferredScrollingDirection(ScrollingDirection.DOWN);
				mTv_second.setPreferredScrollingDirection(ScrollingDirection.DOWN);
				mOtherAnimateView.setVisibility(View.VISIBLE);
				mDropAnimateView.setVisibility(View.GONE);
				mTv_year.setAnimateType(AnimateType.SCROLL);
				mTv_month.setAnimateType(AnimateType.SCROLL);
				mTv_day.setAnimateType(AnimateType.SCROLL);
				mTv_hour.setAnimateType(AnimateType.SCROLL);
				mTv_minute.setAnimateType(AnimateType.SCROLL);
				mTv_second.setAnimateType(AnimateType.SCROLL);
				break;
			case 1:
				//缩放
				mOtherAnimateView.setVisibility(View.VISIBLE);
				mDropAnimateView.setVisibility(View.GONE);
				mTv_year.setAnimateType(AnimateType.SCALE);
				mTv_month.setAnimateType(AnimateType.SCALE);
				mTv_day.setAnimateType(AnimateType.SCALE);
				mTv_hour.setAnimateType(AnimateType.SCALE);
				mTv_minute.setAnimateType(AnimateType.SCALE);
				mTv_second.setAnimateType(AnimateType.SCALE);
				break;
			// The drop view replaces the ticker row; the tickers keep whatever animate type they
			// had before.
			case 2:
			case 4:
				mOtherAnimateView.setVisibility(View.GONE);
				mDropAnimateView.setVisibility(View.VISIBLE);
				mDropAnimateView.setEventDataEntity(newentity);
				break;
			case 3:
				//蒸发
				mOtherAnimateView.setVisibility(View.VISIBLE);
				mDropAnimateView.setVisibility(View.GONE);
				mTv_year.setPreferredScrollingDirection(ScrollingDirection.UP);
				mTv_month.setPreferredScrollingDirection(ScrollingDirection.UP);
				mTv_day.setPreferredScrollingDirection(ScrollingDirection.UP);
				mTv_hour.setPreferredScrollingDirection(ScrollingDirection.UP);
				mTv_minute.setPreferredScrollingDirection(ScrollingDirection.UP);
				mTv_second.setPreferredScrollingDirection(ScrollingDirection.UP);
				mTv_year.setAnimateType(AnimateType.EVAPORATION);
				mTv_month.setAnimateType(AnimateType.EVAPORATION);
				mTv_day.setAnimateType(AnimateType.EVAPORATION);
				mTv_hour.setAnimateType(AnimateType.EVAPORATION);
				mTv_minute.setAnimateType(AnimateType.EVAPORATION);
				mTv_second.setAnimateType(AnimateType.EVAPORATION);
				break;
			// Any other value leaves visibility and ticker settings as they were.
			default:
				break;
			}
		}
		
		// Stored only after the comparison above, so the next call compares against this entity.
		this.mEventDataEntity = newentity;
		// The drop view receives every new entity, even while hidden, so it holds current data if
		// the type later switches to 2 or 4.
		if(mDropAnimateView != null && mEventDataEntity != null){
			//传入新的数据
			mDropAnimateView.setEventDataEntity(this.mEventDataEntity);
		}
		//设置可以翻转
		Calendar now = Calendar.getInstance();
		// countDown is true when the event lies in the future; e.g. an event one hour ahead gives
		// true and descending digit lists, which setCharacter inverts for evaporation.
		Calendar event_calendar = Calendar.getInstance();
		event_calendar.setTimeInMillis(mEventDataEntity.event_time);
		boolean countDown = false;
		if (event_calendar.getTimeInMillis() > now.getTimeInMillis()) {
			//事件时间晚于当前时间，即尚未发生
			countDown = true;
		} else {
			//之前完成的时间
			countDown = false;
		}
		setCharacter(countDown);
	}
	
	/**
	 * Intended to be called repeatedly; each call recomputes the difference from the current
	 * clock.
	 */
	public void computeTime() {
		if(mEventDataEntity != null){
			if(mEventDataEntity.ownDevAnimation()){
				//自己开发的动画
				mDropAnimateView.computeTime();
			}else{
				// Each path that calls Tools.compute passes the earlier calendar first.
				long compute_time = mEventDataEntity.event_time;
				Calendar now = Calendar.getInstance();
				Calendar event_calendar = Calendar.getInstance();
				event_calendar.setTimeInMillis(compute_time);
				// Styles 1 and 2 share the same logic: a future event gives compute(now, event,
				// 0), a past one gives compute(event, now, 1).
				if (mEventDataEntity.event_style == 1) {
					if (event_calendar.getTimeInMillis() > now.getTimeInMillis()) {
						DateEntity mEntity = Tools.compute(now, event_calendar, 0);
						showTimeView(mEntity, false);
					} else {
						DateEntity mEntity = Tools.compute(event_calendar, now, 1);
						showTimeView(mEntity, false);
					}
				} else if (mEventDataEntity.event_style == 2) {
					if (event_calendar.getTimeInMillis() > now.getTimeInMillis()) {
						DateEntity mEntity = Tools.compute(now, event_calendar, 0);
						showTimeView(mEntity, false);
					} else {
						DateEntity mEntity = Tools.compute(event_calendar, now, 1);
						showTimeView(mEntity, false);
					}
				} else if (event_calendar.getTimeInMillis() <= now.getTimeInMillis()
						&& mEventDataEntity.startEventTime != 0L) {
					//已经结束，只显示完成文字
					mTv_second.setVisibility(View.GONE);
					// Reached when the style is neither 1 nor 2, the event time has passed and
					// startEventTime is nonzero: every field is hidden, then the year unit label
					// is reused to show the finished text. showTimeView(null, true) stores null as
					// mDateEntity and returns before touching fields.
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
					mTv_year_unit.setVisibility(View.VISIBLE);
					mTv_year_unit.setText("已完成");
					showTimeView(null, true);
				} else {
					// Covers future events and past events whose startEventTime is 0; the result's
					// decrease flag picks the digit direction on every tick, which stays cheap
					// because setCharacter returns early when nothing changes.
					DateEntity mEntity = Tools.compute(now, event_calendar, mEventDataEntity.repeat_type, mEventDataEntity);
					if (mEntity.decrease) {
						setCharacter(true);
					} else {
						setCharacter(false);
					}
					showTimeView(mEntity, false);
				}
			}
		}
	}
	
	/**
	 * 显示倒计时或者正计时界面
	 * @param mDateEntity
	 * @param isshowfinishanimate
	 */
	public void showTimeView(DateEntity mDateEntity,boolean isshowfinishanimate){
		// isComplete is set on the entity, and the entity is stored even when null.
		if(mDateEntity != null){
			mDateEntity.isComplete = isshowfinishanimate;
		}
		this.mDateEntity = mDateEntity;
		// The finished case returns before the showunit switch, so field visibility stays as the
		// caller left it.
		if(isshowfinishanimate){
			return;
		}
		// showunit selects the layout: 0 to 3 show a single total in seconds, minutes, hours or
		// days; 4 shows days to seconds; 5 shows years, months and days; 6 shows hours to seconds
		// with days folded into hours. Other values change nothing.
		switch (mEventDataEntity.showunit) {
		case 0:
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
			mTv_second.setText(""+mDateEntity.allSeconds);
			break;
		case 1:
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
			mTv_minute.setText("" + mDateEntity.allMinutes);
			break;
		case 2:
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
			mTv_hour.setText(""+mDateEntity.allHours);
			break;
		case 3:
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
			mTv_day.setText(""+mDateEntity.allDays);
			break;
		case 4:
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
			// Leading zero units are hidden while seconds stay visible; e.g. 0 days, 0 hours, 5
			// minutes, 12 seconds shows only minutes and seconds. Text is set on hidden fields as
			// well.
			if (mDateEntity.days == 0) {
				mTv_day_unit.setVisibility(View.GONE);
				mTv_day.setVisibility(View.GONE);
				if (mDateEntity.hours == 0) {
					mTv_hour.setVisibility(View.GONE);
					mTv_hour_unit.setVisibility(View.GONE);
					if (mDateEntity.minutes == 0) {
						mTv_minute.setVisibility(View.GONE);
						mTv_minute_unit.setVisibility(View.GONE);
					} else {
						mTv_minute.setVisibility(View.VISIBLE);
						mTv_minute_unit.setVisibility(View.VISIBLE);
					}
				} else {
					mTv_hour.setVisibility(View.VISIBLE);
					mTv_hour_unit.setVisibility(View.VISIBLE);
				}
			} else {
				mTv_day_unit.setVisibility(View.VISIBLE);
				mTv_day.setVisibility(View.VISIBLE);
			}
			mTv_day.setText(""+mDateEntity.days);
			mTv_hour.setText(""+mDateEntity.hours);
			mTv_minute.setText(""+mDateEntity.minutes);
			mTv_second.setText(""+mDateEntity.seconds);
			break;
		case 5:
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
			mTv_day_unit.setVisibility(View.VISIBLE);
			mTv_day.setVisibility(View.VISIBLE);
			// Days always show; years hide when zero, and months hide only when years are also
			// zero. E.g. 0y 3m 10d shows month and day, while 1y 0m 2d shows all three, including
			// a month of 0.
			if (mDateEntity.year_num == 0) {
				mTv_year.setVisibility(View.GONE);
				mTv_year_unit.setVisibility(View.GONE);
				if (mDateEntity.month_num == 0) {
					mTv_month.setVisibility(View.GONE);
					mTv_month_unit.setVisibility(View.GONE);
				} else {
					mTv_month.setVisibility(View.VISIBLE);
					mTv_month_unit.setVisibility(View.VISIBLE);
				}
			} else {
				mTv_year.setVisibility(View.VISIBLE);
				mTv_year_unit.setVisibility(View.VISIBLE);
			}
			mTv_day.setText(""+mDateEntity.day_num);
			mTv_year.setText(""+mDateEntity.year_num);
			mTv_month.setText(""+mDateEntity.month_num);
			break;
		case 6:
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
			// Hours and minutes are hidden only when they are leading zeros; the day fields are
			// hidden below in all cases.
			if (mDateEntity.days == 0) {
				mTv_day_unit.setVisibility(View.GONE);
				mTv_day.setVisibility(View.GONE);
				if (mDateEntity.hours == 0) {
					mTv_hour.setVisibility(View.GONE);
					mTv_hour_unit.setVisibility(View.GONE);
					if (mDateEntity.minutes == 0) {
						mTv_minute.setVisibility(View.GONE);
						mTv_minute_unit.setVisibility(View.GONE);
					} else {
						mTv_minute.setVisibility(View.VISIBLE);
						mTv_minute_unit.setVisibility(View.VISIBLE);
					}
				} else {
					mTv_hour.setVisibility(View.VISIBLE);
					mTv_hour_unit.setVisibility(View.VISIBLE);
				}
			}
			mTv_day.setVisibility(View.GONE);
			mTv_day_unit.setVisibility(View.GONE);
			// Days are folded into the hour count; e.g. 2 days 5 hours shows 53.
			int totalHours = mDateEntity.days * 24 + mDateEntity.hours;
			mTv_hour.setText("" + totalHours);
			mTv_minute.setText("" + mDateEntity.minutes);
			mTv_second.setText("" + mDateEntity.seconds);
			break;
		}
	}
	
	/**
	 * 显示自定义的颜色值
	 */
	public void showCustomTextColor(){
		if(mEventDataEntity != null){
			if(mEventDataEntity.ownDevAnimation()){
				//自己开发的动画
				mDropAnimateView.showCustomTextColor();
			}else{
				// The color is looked up by textcolor_position through EventManager, converted
				// with Tools.getColor, and applied to all twelve ticker and unit views.
				int colorvalue = EventManager.getInstance().getColor(mEventDataEntity.textcolor_position);
				mTv_hour.setTextColor(Tools.getColor(colorvalue));
				mTv_hour_unit.setTextColor(Tools.getColor(colorvalue));
				mTv_minute_unit.setTextColor(Tools.getColor(colorvalue));
				mTv_minute.setTextColor(Tools.getColor(colorvalue));
				mTv_second.setTextColor(Tools.getColor(colorvalue));
				mTv_second_unit.setTextColor(Tools.getColor(colorvalue));
				mTv_year.setTextColor(Tools.getColor(colorvalue));
				mTv_year_unit.setTextColor(Tools.getColor(colorvalue));
				mTv_month.setTextColor(Tools.getColor(colorvalue));
				mTv_month_unit.setTextColor(Tools.getColor(colorvalue));
				mTv_day_unit.setTextColor(Tools.getColor(colorvalue));
				mTv_day.setTextColor(Tools.getColor(colorvalue));
			}
		}
	}
	
	public void setCharacter(boolean countDown) {
		// Evaporation runs the digits the opposite way, so the flag is inverted; e.g. a future
		// event gives false and the ascending list.
		if(mEventDataEntity != null && mEventDataEntity.animate_type == 3){
			//蒸发正好相反
			if(countDown){
				countDown = false;
			}else{
				countDown = true;
			}
		}
		//判断当前是否是相同的正计时还是倒计时
		if(mTv_year.getSortType() == 1){
			if(countDown){
				//相同方式
				return;
			}
		}
		if(mTv_year.getSortType() == 2){
			if(!countDown){
				//相同方式
				return;
			}
		}
		CustomLog.e("当前切换了动画方式=="+countDown);
		// Each ticker gets the flag together with the matching digit list: descending for
		// countdown, ascending otherwise.
		mTv_year.setCharacter(countDown,countDown?TickerUtils.provideNumberListDesc():TickerUtils.provideNumberList());
		mTv_month.setCharacter(countDown,countDown?TickerUtils.provideNumberListDesc():TickerUtils.provideNumberList());
		mTv_day.setCharacter(countDown,countDown?TickerUtils.provideNumberListDesc():TickerUtils.provideNumberList());
		mTv_hour.setCharacter(countDown,countDown?TickerUtils.provideNumberListDesc():TickerUtils.provideNumberList());
		mTv_minute.setCharacter(countDown,countDown?TickerUtils.provideNumberListDesc():TickerUtils.provideNumberList());
		mTv_second.setCharacter(countDown,countDown?TickerUtils.provideNumberListDesc():TickerUtils.provideNumberList());
	}

	/**
	 * Re-applies the current minute and second text with false as the second argument; the other
	 * four tickers are left untouched.
	 */
	public void stopAnimate() {
		mTv_minute.setText(mTv_minute.getText(), false);
		mTv_second.setText(mTv_second.getText(), false);
	}
	
	/**
	 * For the drop view animation the entity is pulled from the drop view and cached in
	 * mDateEntity; otherwise it returns what showTimeView last stored, which may be null.
	 */
	public DateEntity getDateEntity(){
		if(mEventDataEntity != null){
			if(mEventDataEntity.ownDevAnimation()){
				//自己开发的动画
				mDateEntity = mDropAnimateView.getDateEntity();
			}
		}
		return mDateEntity;
	}
	
	/**
	 * Forces a refresh on all six tickers regardless of animate type.
	 */
	public void refreshView(){
		mTv_hour.setForceRefresh();
		mTv_minute.setForceRefresh();
		mTv_second.setForceRefresh();
		mTv_year.setForceRefresh();
		mTv_month.setForceRefresh();
		mTv_day.setForceRefresh();
	}

	/**
	 * Clears only the six value tickers; the unit labels keep their text.
	 */
	public void clear() {
		mTv_hour.clear();
		mTv_minute.clear();
		mTv_second.clear();
		mTv_year.clear();
		mTv_month.clear();
		mTv_day.clear();
	}

	/**
	 * 缩放动画需要强制刷新
	 */
	public void fixforscaleanimation() {
		// Does anything only for the scale type (1), where it forces the same refresh that
		// refreshView does.
		if(mEventDataEntity != null){
			if(mEventDataEntity.animate_type == 1){
				//缩放需要修复一下
				mTv_year.setForceRefresh();
				mTv_month.setForceRefresh();
				mTv_day.setForceRefresh();
				mTv_hour.setForceRefresh();
				mTv_minute.setForceRefresh();
				mTv_second.setForceRefresh();
			}
		}
	}
}
