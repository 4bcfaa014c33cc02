/*
 * Fills a shared map once, when the class is first loaded, from CalendarUtils.leapMonth for each
 * year from 1901 to 2099. get returns null for years without a leap month.
 */
package com.pelnemex.lifehelper.wheel;

import com.pelnemex.lifehelper.calendar.CalendarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Leap months (闰月) of the picker's lunar years.
 */
public class RunMonthManager {

    /** Lunar year -> its leap month (1..12), for every year 1901..2099 that has one; others have no key. */
    public static Map<Integer, Integer> mRunHashMap = new HashMap<>();

    static {
        for (int year = 1901; year <= 2099; year++) {
            int leap = CalendarUtils.leapMonth(year);
            if (leap > 0) {
                mRunHashMap.put(year, leap);
            }
        }
    }
}
