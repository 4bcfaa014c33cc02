/*
 * Helpers for the pickers' day wheels. One gives the lunar month length through CalendarUtils,
 * shifting a leap month back to the month number it repeats. The other gives the Chinese weekday
 * name of a Gregorian date.
 */
package com.pelnemex.lifehelper.wheel.LoopView;

import com.pelnemex.lifehelper.calendar.CalendarUtils;

import java.util.Calendar;

/**
 * Date helpers of the wheel pickers.
 */
public class DataUtils {

    private static final String WEEK_DAYS = "日一二三四五六";

    /**
     * Days (29 or 30) of a lunar month. A leap month comes as one above the month it repeats, with
     * isLeap set: 闰四月 is (year, 5, true), as AlertView.onItemSelected passes it.
     */
    public static int monthDays(int year, int month, boolean isLeap) {
        return CalendarUtils.monthDays(year, isLeap ? month - 1 : month, isLeap);
    }

    /**
     * Weekday of a Gregorian date (month 1..12), always three characters: "星期日".."星期六".
     */
    public static String getDayOfWeek(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1. DAY_OF_WEEK is 1 for Sunday, so
        // subtracting 1 makes 日 the first index.
        c.set(year, month - 1, day);
        return "星期" + WEEK_DAYS.charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
