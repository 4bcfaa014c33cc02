/*
 * Looks up the day of each of the 24 terms through DataUtils.sTerm, index 0 to 23, and regroups
 * them as 12 rows of 2 for a month-by-month table.
 */
package com.pelnemex.lifehelper.calendar;

import java.util.Calendar;

/**
 * Day-of-month table of the 24 solar terms of a year.
 */
public class SolarTerm {

    /**
     * 12 rows (January first) of two day-of-month strings: row 0 is 小寒/大寒, row 11 大雪/冬至.
     */
    public String[][] buildSolarTerm(int year) {
        String[] days = new String[24];
        for (int n = 0; n < 24; n++) {
            days[n] = String.valueOf(DataUtils.sTerm(year, n).get(Calendar.DAY_OF_MONTH));
        }
        return DataUtils.arraysConvert(days, 12, 2);
    }
}
