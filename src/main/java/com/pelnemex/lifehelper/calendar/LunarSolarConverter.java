/*
 * Rebuilds the day offset from lunar 1900 正月初一 by adding whole lunar years, then the months before
 * the target in their order, then the day. It turns BASE_DAY plus that offset into a UTC Gregorian
 * date, using the table helpers of CalendarUtils.
 */
package com.pelnemex.lifehelper.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Lunar to Gregorian conversion, the reverse of CalendarUtils.solar2Lunar.
 */
public class LunarSolarConverter {

    /**
     * isleap counts only when lunarMonth is that year's leap month. Callers may pass month or day
     * 0 (a name that did not match) or day 30 in a 29-day month: month is clamped to 1..12 and
     * day to 1..days of that month, so 腊月三十 in a year whose 腊月 has 29 days gives 腊月廿九.
     */
    public static Solar LunarToSolar(Lunar lunar) {
        int year = lunar.lunarYear;
        int month = Math.max(1, Math.min(12, lunar.lunarMonth));
        int leap = CalendarUtils.leapMonth(year);
        // A leap flag on a month that is not the year's leap month is dropped, so the ordinary
        // month is used.
        boolean isLeap = lunar.isleap && leap == month;
        long offset = Math.max(1, Math.min(CalendarUtils.monthDays(year, month, isLeap), lunar.lunarDay)) - 1;
        for (int y = 1900; y < year; y++) {
            offset += CalendarUtils.yearDays(y);
        }
        for (int m = 1; m < month; m++) {
            offset += CalendarUtils.monthDays(year, m, false);
        }
        if (isLeap) {
            offset += CalendarUtils.monthDays(year, month, false); // the ordinary month comes first
        } else if (leap != 0 && leap < month) {
            offset += CalendarUtils.monthDays(year, leap, true);
        }
        GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        g.setTimeInMillis((CalendarUtils.BASE_DAY + offset) * 86400000L);
        Solar solar = new Solar();
        solar.solarYear = g.get(Calendar.YEAR);
        solar.solarMonth = g.get(Calendar.MONTH) + 1;
        solar.solarDay = g.get(Calendar.DAY_OF_MONTH);
        return solar;
    }
}
