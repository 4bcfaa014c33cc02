/*
 * Writes an event's time distance into a single TextView as days, hours, minutes and seconds, for
 * example 3天4时5分6秒. The caller sets the event, then calls init, which measures against the current
 * clock each time it is called. Style 1 and the default style compute the gap through
 * Tools.compute, style 2 leaves the text unchanged, and a passed task reads 已完成.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.Calendar;

/**
 * 自定义实现  一个简单的TextView 功能 用于展示时间
 */
public class TimeTextView extends AppCompatTextView {
    /**
     * Null until setEventDataEntity runs; init does nothing while it is null.
     */
    private EventDataEntity eventDataEntity;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context,
                        @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context,
                        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must follow setEventDataEntity; each call recomputes the text against the current time.
     */
    public void init() {
        initShowEventView(eventDataEntity, this);
    }

    public void setEventDataEntity(EventDataEntity eventDataEntity) {
        this.eventDataEntity = eventDataEntity;
    }

    /**
     * 根据事件计算时间间隔并显示到指定的 TextView 上
     *
     * @param dataEntity 事件实体
     * @param view       用于显示的控件
     */
    private void initShowEventView(EventDataEntity dataEntity, TextView view) {
        if (dataEntity != null) {
            long eventTime = dataEntity.event_time;// 获取当前事件发生时间
            Calendar calendar = Calendar.getInstance();// 当前日期
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(eventTime);
            int mYear = mCalendar.get(Calendar.YEAR);// 事件年份
            int mMonth = mCalendar.get(Calendar.MONTH);// 事件月份
            int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);// 事件日期号码

            DateEntity dateEntity;

            /*
             * 前2种风格 为参照同一时间，计算两个时间戳之间的间隔
             */
            if (dataEntity.event_style == 1) {
                if (mCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                    dateEntity = Tools.compute(calendar, mCalendar, 0);
                } else {
                    dateEntity = Tools.compute(mCalendar, calendar, 1);
                }
                view.setText(dateEntity.days + "天"
                        + dateEntity.hours + "时"
                        + dateEntity.minutes + "分"
                        + dateEntity.seconds + "秒");
            } else if (dataEntity.event_style == 2) {
                // 风格 2 不在此处显示
            } else {
                //  默认风格  倒计时
                if (mCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                    dateEntity = Tools.compute(calendar, mCalendar, 0);
                    view.setText(dateEntity.days + "天"
                            + dateEntity.hours + "时"
                            + dateEntity.minutes + "分"
                            + dateEntity.seconds + "秒");

                } else if (mCalendar.getTimeInMillis() <= calendar.getTimeInMillis()) {
                    if (dataEntity.startEventTime != 0) {//这是一个任务，时间已过则显示已完成
                        view.setText("已完成");
                    } else {
                        // A passed event with startEventTime 0 is not a task, so the time elapsed
                        // since it is shown instead of the finished label.
                        dateEntity = Tools.compute(mCalendar, calendar, 1);
                        view.setText(dateEntity.days + "天"
                                + dateEntity.hours + "时"
                                + dateEntity.minutes + "分"
                                + dateEntity.seconds + "秒");
                    }
                }
            }
        }
    }
}
