/*
 * Shows one event's title, date text, countdown view, tip and remark, and refreshes them once a
 * second. The entity arrives through newInstance's arguments and is read in initView after the
 * views are injected; setEventDataEntity can swap it later. doBusiness starts a Handler loop that
 * reposts itself every 1000 ms and calls initShowEventView. That method does nothing unless
 * isHasFocuse is true, and the flag follows setUserVisibleHint, onResume and onPause. onDestroy
 * clears the Handler, which stops the loop.
 */
package com.pelnemex.lifehelper.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.annotation.FindViewById;
import com.pelnemex.lifehelper.annotation.InijectUtils;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.base.BaseFragment;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.TimeAnimateView;

import java.util.Calendar;

public class EventDetailFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the entity and initView reads it back.
     */
    public static final String EVENT_KEY = "event";
    @FindViewById(R.id.event_detail_title)
    private TextView mTv_title;
    @FindViewById(R.id.event_detail_time)
    private TextView mTv_time;
    @FindViewById(R.id.event_detail_copmute_time)
    private TimeAnimateView mTv_compute_time;
    @FindViewById(R.id.event_detail_remark)
    private TextView event_detail_remark;
    @FindViewById(R.id.home_event_tip_tv)
    private TextView home_event_tip_tv;
    @FindViewById(R.id.expand_vv)
    private View expand_vv;
    @FindViewById(R.id.root_ll)
    private LinearLayout root_ll;

    /**
     * Message code for the once-a-second refresh tick.
     */
    private static final int START_COMPUTE_TIME = 1000;
    private EventDataEntity mCurrentEventEntity;
    private View mContainterView;
    /**
     * Gate for initShowEventView; set by visibility hints and by resume and pause.
     */
    private boolean isHasFocuse;
    /**
     * False only when the stored config value is 2; passed to TimeUtils.getTimeTip.
     */
    private boolean isShowAlreadyAlso;

    public EventDataEntity getCurrentEventEntity(){
        return mCurrentEventEntity;
    }
    /**
     * The entity must be Serializable, because it travels in the arguments Bundle and survives
     * fragment re-creation that way.
     */
    public static EventDetailFragment newInstance(EventDataEntity entity) {
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EVENT_KEY, entity);
        eventDetailFragment.setArguments(bundle);
        return eventDetailFragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_event_detail;
    }

    @Override
    public void initView(View containerView) {
        // Kept so getView can return this view, since the override below returns this field.
        mContainterView = containerView;
        // Injection must run first; every annotated view field is null until it does.
        InijectUtils.inject(this, containerView);
        int config_alreadyalso = SharePreferenceUtils.getInstance().getConfig("config_alradyalso");
        isShowAlreadyAlso = config_alreadyalso != 2;//不显示已经过去的事件
        // Can be null if the fragment was created without newInstance; the whole setup below is
        // then skipped.
        mCurrentEventEntity = (EventDataEntity) getArguments().getSerializable(EVENT_KEY);
        if (mCurrentEventEntity != null) {

            CustomLog.e("当前颜色的position = " + mCurrentEventEntity.textcolor_position);
            //设置动画
            int color = EventManager.getInstance().getColor(mCurrentEventEntity.textcolor_position);
            CustomLog.e("设置了坠落动画的数据===");
            // Colours and text go on the views only when injection actually found them.
            if (mTv_compute_time != null && mTv_title != null && mTv_time != null) {
                mTv_compute_time.setEventDataEntity(mCurrentEventEntity);
                mTv_compute_time.showCustomTextColor();
                mTv_time.setTextColor(Tools.getColor(color));
                mTv_title.setTextColor(Tools.getColor(color));
                home_event_tip_tv.setTextColor(Tools.getColor(color));
                initShowEventView(mCurrentEventEntity, mTv_compute_time, mTv_title, mTv_time);
            }
            //备注
            event_detail_remark.setText(mCurrentEventEntity.remark);
            event_detail_remark.setTextColor(Tools.getColor(color));

            // Called last, once the entity is known, because it reads the entity's layout value.
            syncLayout();


        }
    }

    /**
     * Chooses the vertical placement from the entity's layout value. For 1, the top padding is
     * 40dp and the spacer is hidden. For 2, the bottom padding is 40dp and the spacer is shown
     * with weight 1, so it takes the free height. For any other value, the top padding is 140dp
     * and the spacer is hidden. Height is set to 0 in every case, so only the weight sizes the
     * spacer.
     */
    private void syncLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) expand_vv.getLayoutParams();
        if (mCurrentEventEntity.layout == 1) {
            root_ll.setPadding(0, Tools.dp2px(getContext(), 40), 0, 0);
            expand_vv.setVisibility(View.GONE);
            layoutParams.weight = 0;
            layoutParams.height = 0;
            expand_vv.setLayoutParams(layoutParams);
        } else if (mCurrentEventEntity.layout == 2) {
            root_ll.setPadding(0, 0, 0, Tools.dp2px(getContext(), 40));
            expand_vv.setVisibility(View.VISIBLE);
            layoutParams.weight = 1;
            layoutParams.height = 0;
            expand_vv.setLayoutParams(layoutParams);
        } else {
            root_ll.setPadding(0, Tools.dp2px(getContext(), 140), 0, 0);
            expand_vv.setVisibility(View.GONE);
            layoutParams.weight = 0;
            layoutParams.height = 0;
            expand_vv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Starts the refresh loop; each tick reschedules the next, so this one message is enough.
        mHandler.sendEmptyMessage(START_COMPUTE_TIME);
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Applies the layout at once, but recolours and refills the views after 1000 ms. The delayed
     * task reads the field when it runs, so if this is called several times within a second, every
     * pending task shows the latest entity. A null entity is stored but changes nothing on screen.
     */
    public void setEventDataEntity(EventDataEntity mCurrentEventEntity) {
        this.mCurrentEventEntity = mCurrentEventEntity;
        if (this.mCurrentEventEntity != null) {
            syncLayout();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field is read again here, not captured, so the newest entity wins.
                    EventDataEntity currentEntity = EventDetailFragment.this.mCurrentEventEntity;
                    CustomLog.e("当前颜色的position = " + currentEntity.textcolor_position);
                    //设置动画
                    int color = EventManager.getInstance().getColor(currentEntity.textcolor_position);
                    if (mTv_compute_time != null) {
                        mTv_compute_time.setEventDataEntity(currentEntity);
                        mTv_compute_time.showCustomTextColor();
                        mTv_time.setTextColor(Tools.getColor(color));
                        mTv_title.setTextColor(Tools.getColor(color));
                        home_event_tip_tv.setTextColor(Tools.getColor(color));


                        //备注
                        event_detail_remark.setText(currentEntity.remark);
                        event_detail_remark.setTextColor(Tools.getColor(color));
                        initShowEventView(currentEntity, mTv_compute_time, mTv_title, mTv_time);
                    }

                }
            }, 1000);


        }
    }

    /**
     * Leaves the views untouched while the fragment is not focused, so background ticks cost
     * little. The month gets +1 because Calendar months start at 0; for example, March gives MONTH
     * 2, which becomes 3 for DataUtils.getDayOfWeek.
     */
    private void initShowEventView(EventDataEntity mEventDataEntity, TimeAnimateView event_time_compute, TextView event_title, TextView event_time_detail) {
        if (mEventDataEntity != null) {
            if(!isHasFocuse){
                return;
            }
            long time = mEventDataEntity.event_time;
            Calendar nowCalendar = Calendar.getInstance();
            Calendar eventcalendar = Calendar.getInstance();
            eventcalendar.setTimeInMillis(time);
            int year = eventcalendar.get(Calendar.YEAR);
            int month = eventcalendar.get(Calendar.MONTH) + 1;
            int day = eventcalendar.get(Calendar.DATE);
            int hour = eventcalendar.get(Calendar.HOUR_OF_DAY);
            int minute = eventcalendar.get(Calendar.MINUTE);
            //更新星期
            String dayofWeek = DataUtils.getDayOfWeek(year, month, day);
            event_time_compute.computeTime();
            //更新事件名称
            event_title.setText(mEventDataEntity.title);
            //更新时间，进行详细规划
            String gapTimeTip = TimeUtils.getTimeTip(mEventDataEntity, isShowAlreadyAlso, false);
            // The tip line is hidden when the tip is null or empty, so no blank gap is left.
            if (gapTimeTip != null && gapTimeTip.length() > 0) {
                home_event_tip_tv.setText(gapTimeTip);
                home_event_tip_tv.setVisibility(View.VISIBLE);
            } else {
                home_event_tip_tv.setVisibility(View.GONE);
            }
            // Style 1 builds a lunar string in this order: lunar year number, traditional year
            // name, animal year name, 年, an optional 闰 for a leap month, month name, 月, day name,
            // a space, hour, a colon, minute, a space and the weekday. Style 2 leaves the time
            // text as it was; any other style uses TimeUtils.getShowTime.
            if (mEventDataEntity.event_style == 1) {//农历

                CalendarUtils calendarUtils = CalendarUtils.solar2Lunar(eventcalendar);
                StringBuilder builder_time = new StringBuilder();
                String traditionalYearName = CalendarUtils.getTraditionalYearName(calendarUtils.getYear());
                String animalYearName = String.valueOf(CalendarUtils.getAnimalYearName(calendarUtils.getYear()));
                String monthName = calendarUtils.getMonthName(calendarUtils.getMonth());
                String dayName = calendarUtils.getDayName(calendarUtils.getDate());
                String lunar_string = monthName + "月" + dayName;
                if (calendarUtils != null) {
                    builder_time.append(calendarUtils.getYear());
                    builder_time.append(traditionalYearName);
                    builder_time.append(animalYearName);
                    builder_time.append("年");
                    if (calendarUtils.isLeapMonth()) {
                        builder_time.append("闰");
                    }
                    builder_time.append(lunar_string);
                    builder_time.append(" ");
                    builder_time.append(Tools.getTimeTwoLength(hour));
                    builder_time.append(":");
                    builder_time.append(Tools.getTimeTwoLength(minute));
                    builder_time.append(" " + dayofWeek);
                }
                event_time_detail.setText(builder_time.toString());

            } else if (mEventDataEntity.event_style != 2) {
                event_time_detail.setText(TimeUtils.getShowTime(mEventDataEntity));
            }
        }
    }

    /**
     * Posts the next tick before refreshing, so the loop keeps running even if a refresh returns
     * early; only removeCallbacksAndMessages in onDestroy ends it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_COMPUTE_TIME) {
                mHandler.sendEmptyMessageDelayed(START_COMPUTE_TIME, 1000);
                initShowEventView(mCurrentEventEntity, mTv_compute_time, mTv_title, mTv_time);
            }

        }
    };
    private boolean fullscreen = false;

    @Override
    public View getView() {
        return mContainterView;
    }

    /**
     * Copies the shown title and time text onto the countdown view's DateEntity and returns that
     * view's entity. It returns null until all three views have been injected.
     */
    public DateEntity getDateEntity() {
        if (mTv_title != null && mTv_time != null && mTv_compute_time != null) {
            String title_str = mTv_title.getText().toString();
            String time_str = mTv_time.getText().toString();
            DateEntity dateEntity=mTv_compute_time.getDateEntity();
            dateEntity.title=title_str;
            dateEntity.time_detail=time_str;
            return mTv_compute_time.getDateEntity();
        }

        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isHasFocuse = isVisibleToUser;
        if (isHasFocuse && mTv_compute_time!=null) {
            mTv_compute_time.refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the fragment is treated as focused even before any visibility hint arrives.
        isHasFocuse = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isHasFocuse = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both the pending tick and any delayed task from setEventDataEntity, so neither
        // runs after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
