/*
 * Builds a date-and-time picker by reusing AlertSCView's layout and inserting a minute wheel into
 * the row of wheels, right after the hour wheel. The parent's listener is wrapped in
 * MinuteListener, which appends the chosen minute to the parent's answer. The wheel is handed to
 * the wrapper before the picker can be confirmed.
 */
package com.pelnemex.lifehelper.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.wheel.LoopView.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Date and time picker: AlertSCView's year, month, day and hour wheels (solar or lunar) with a
 * minute wheel added after the hour. The answer is "year-month-day-hour-minute", Gregorian even
 * when the lunar tab is shown.
 */
public class AlertMonthView extends AlertSCView {

    /**
     * The date is Gregorian (month 1..12); isLunar only chooses which calendar the wheels show.
     * The wheels start in solar mode and a lunar start goes through the lunar tab's conversion, which
     * places leap months and the months after them by the lunar year's own month list.
     */
    public AlertMonthView(Context context, int sYear, int eYear, int year, int month, int day, int hour, int minute,
                          boolean isLunar, OnConfirmeListener listener) {
        // The wrapper is made here so that the private constructor can both give it to the super
        // constructor and later set its minuteView.
        this(context, sYear, eYear, year, month, day, hour, minute, isLunar, new MinuteListener(listener));
    }

    private AlertMonthView(Context context, int sYear, int eYear, int year, int month, int day, int hour, int minute,
                           boolean isLunar, MinuteListener listener) {
        // Passes false so the wheels are built solar. The lunar switch comes at the end, once the
        // minute wheel exists.
        super(context, sYear, eYear, year, month, day, hour, false, listener);
        View root = getYearView().getRootView();
        LoopView timeView = (LoopView) root.findViewById(R.id.time);
        // The new wheel goes into the hour wheel's parent with width 0 and weight 1, so it takes a
        // weighted share of the row's width.
        ViewGroup wheels = (ViewGroup) timeView.getParent();
        LoopView minuteView = new LoopView(context);
        wheels.addView(minuteView, wheels.indexOfChild(timeView) + 1,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Labels are two digits with the 分 suffix, so 5 shows as "05分". MinuteListener appends
            // getSelectedItem, which is the index 0..59 and not this label, so minute 5 adds "-5".
            minutes.add((i >= 10 ? "" : "0") + i + "分");
        }
        minuteView.setItems(minutes, minute);
        listener.minuteView = minuteView;
        if (isLunar) {
            // Clicking the lunar tab runs the tab's own handler, which converts the wheels already
            // set from the Gregorian values.
            root.findViewById(R.id.pickerview_Lunar).performClick();
        }
    }

    /**
     * Adds the minute to AlertSCView's "y-m-d-h" answer and passes cancel on.
     */
    private static class MinuteListener implements OnConfirmeListener {
        private final OnConfirmeListener listener;
        private LoopView minuteView;

        MinuteListener(OnConfirmeListener listener) {
            this.listener = listener;
        }

        @Override
        public void result(String date, boolean isLunar) {
            listener.result(date + "-" + minuteView.getSelectedItem(), isLunar);
        }

        @Override
        public void onCancle() {
            listener.onCancle();
        }
    }
}
