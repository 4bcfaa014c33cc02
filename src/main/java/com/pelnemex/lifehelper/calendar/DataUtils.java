/*
 * Static date helpers for the calendar: reshaping a flat string array into a grid, mapping a
 * year/month/day to weekday labels, week-of-year, month lengths and leap years, splitting "y-m-d"
 * strings into Chinese date text, and finding solar-term names. Months passed in are 1-based and
 * shifted to Calendar's 0-based months. Solar-term lookup builds a per-year table once through
 * SolarTerm, caches it by year, and matches the day against the two term days of that month,
 * returning names from SOLAR_TERM. sTerm computes a term moment separately from a fixed 1900 base
 * and the STermInfo offsets.
 */
package com.pelnemex.lifehelper.calendar;

import android.util.Log;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class DataUtils {

    /**
     * Row i takes arrays[i*col .. i*col+col-1]; e.g. six items with row 2, col 3 give rows {0,1,2}
     * and {3,4,5}. row*col must not exceed arrays.length or arraycopy throws.
     */
    public static String[][] arraysConvert(String[] arrays, int row, int col) {
        String[][] convert = (String[][]) Array.newInstance(String.class, new int[]{row, col});
        for (int i = 0; i < row; i++) {
            convert[i] = new String[col];
            System.arraycopy(arrays, i * col, convert[i], 0, col);
        }
        return convert;
    }

    /**
     * 根据年月日 转换 成星期几
     * 0是星期日，1~6是星期一到星期六
     */
    public static String getDayOfWeekInt(int year, int month, int day) {
        // The instance starts at the current moment, so only year, month and date are replaced;
        // Calendar is lenient by default, so an out-of-range day rolls over, e.g. (2024, 2, 30)
        // becomes 1 March 2024, a Friday, giving "5".
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, year);
        // Calendar months are 0-based, so month 1 (January) becomes 0.
        cd.set(Calendar.MONTH, month - 1);
        cd.set(Calendar.DATE, day);
        int i = cd.get(Calendar.DAY_OF_WEEK);
        String week = "";
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7; this maps it to "0".."6", e.g. 1 January
        // 2024, a Monday, gives "1".
        switch (i) {
            case Calendar.SUNDAY:
                week = "0";
                break;
            case Calendar.MONDAY:
                week = "1";
                break;
            case Calendar.TUESDAY:
                week = "2";
                break;
            case Calendar.WEDNESDAY:
                week = "3";
                break;
            case Calendar.THURSDAY:
                week = "4";
                break;
            case Calendar.FRIDAY:
                week = "5";
                break;
            case Calendar.SATURDAY:
                week = "6";
                break;
        }
        return week;
    }

    /**
     * Same date handling as getDayOfWeekInt, but returns the localized weekday name from string
     * resources, which requires the application instance to exist.
     */
    public static String getDayOfWeek(int year, int month, int day) {
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, year);
        cd.set(Calendar.MONTH, month - 1);
        cd.set(Calendar.DATE, day);
        int i = cd.get(Calendar.DAY_OF_WEEK);
        String week = "";
        switch (i) {
            case Calendar.SUNDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.saturday);
                break;
        }
        return week;
    }

    /**
     * Same lookup, returning the short "every <weekday>" resource string for the date's weekday.
     */
    public static String getEveryDayOfWeek(int year, int month, int day) {
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, year);
        cd.set(Calendar.MONTH, month - 1);
        cd.set(Calendar.DATE, day);
        int i = cd.get(Calendar.DAY_OF_WEEK);
        String week = "";
        switch (i) {
            case Calendar.SUNDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.every_sunday_short);
                break;
            case Calendar.MONDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.every_monday_short);
                break;
            case Calendar.TUESDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.every_tuesday_short);
                break;
            case Calendar.WEDNESDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.every_wednesday_short);
                break;
            case Calendar.THURSDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.every_thursday_short);
                break;
            case Calendar.FRIDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.every_friday_short);
                break;
            case Calendar.SATURDAY:
                week = TimeApplication.getInstance().getResources().getString(R.string.every_saturday_short);
                break;
        }
        return week;
    }

    public static String getDayOfWeekZhou(int year, int month, int day) {
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, year);
        cd.set(Calendar.MONTH, month - 1);
        cd.set(Calendar.DATE, day);
        int i = cd.get(Calendar.DAY_OF_WEEK);
        // Logs every call at error level with the inputs and the raw DAY_OF_WEEK value.
        Log.e("要获取周 = ", year + " ==" + month + " ==" + day + "==" + i);
        String week = "";
        switch (i) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
        }
        return week;
    }

    /**
     * 根据年月日 转换 该年份中的周
     */
    public static int getNumWeek(int year, int month, int day) {
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, year);
        cd.set(Calendar.MONTH, month - 1);
        cd.set(Calendar.DATE, day);
        // WEEK_OF_YEAR follows the default locale's first day of week and minimal days rule, so
        // late-December dates can report week 1, e.g. 31 December 2024 under a US locale.
        return cd.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Month is 1-based; any value outside 1..12 yields 0 days rather than an error.
     */
    public static int getMothonDays(int year, int month) {
        int days;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            days = 31;// 大月
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;// 小月
        } else if (month == 2) {
            if (isLeapYear(year)) {
                days = 29;// 闰年二月
            } else {
                days = 28;// 非闰二月
            }
        } else {
            days = 0;
        }
        return days;
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 2024 is leap, 1900 is not (divisible by 100), 2000 is (divisible by
        // 400).
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    public static String[] getStringOfDay(String dayStr) {
        // "2024-01-05" splits into {"2024","01","05"}; leading zeros are kept in the parts.
        return dayStr.split("[-]");
    }

    /**
     * "2024-01-05" becomes "2024年01月05日"; input with fewer than three dash-separated parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getStringTime(String dayStr) {
        String[] strData = getStringOfDay(dayStr);
        String y = strData[0] + "年";
        String m = strData[1] + "月";
        String d = strData[2] + "日";
        return y + m + d;
    }

    /**
     * Drops the year part: "2024-01-05" becomes "01月05日".
     */
    public static String getStringMonthday(String dayStr) {
        String[] strData = getStringOfDay(dayStr);
        String m = strData[1] + "月";
        String d = strData[2] + "日";
        return m + d;
    }

    /**
     * One shared instance that every sTerm call overwrites and returns, so a caller must read the
     * result before the next call.
     */
    private static Calendar TERM_CALENDAR = Calendar.getInstance();
    /**
     * Holds 24 increasing offsets, one per term index n, so n must be 0..23.
     */
    final static long[] STermInfo = new long[]{0L, 21208L, 43467L, 63836L, 85337L, 107014L, 128867L, 150921L, 173149L, 195551L, 218072L, 240693L, 263343L, 285989L, 308563L, 331033L, 353350L, 375494L, 397447L, 419210L, 440795L, 462224L, 483532L, 504758L};

    /**
     * 计算24廿节气
     *
     * @param y 年份
     * @param n 节气序号
     */
    public static Calendar sTerm(int y, int n) {
        // Resets the shared calendar to a fixed base moment in January 1900 and takes its epoch
        // milliseconds as the starting point.
        TERM_CALENDAR.set(1900, 0, 6, 2, 5, 0);
        long temp = TERM_CALENDAR.getTime().getTime();
        // The result is the base plus (y - 1900) times a fixed per-year millisecond constant plus
        // STermInfo[n] * 60000, so each table entry is added as minutes.
        TERM_CALENDAR.setTime(new Date((long) ((y - 1900) * 31556925974.7d + STermInfo[n] * 60000L + temp)));
        return TERM_CALENDAR;
    }

    /**
     * 获取节气名称
     *
     * @param year:年
     * @param month：月
     * @param day：日
     */
    public static String getSolartermName(int year, int month, int day) {
        String solarterm = getSolarTerm(year, month, day);
        // Turns a null result into "" so callers only need to check for an empty string.
        if (solarterm == null || "".equals(solarterm)) {
            return "";
        } else {
            return solarterm;
        }
    }

    public static String getSolarTerm(int year, int month, int day) {
        // Each year's table is built by SolarTerm only once and then served from CACHE_SOLAR_TERM,
        // even when the month turns out to be 0.
        String[][] sTerm = CACHE_SOLAR_TERM.get(year);
        if (null == sTerm) {
            sTerm = mSolarTerm.buildSolarTerm(year);
            CACHE_SOLAR_TERM.put(year, sTerm);
        }
        // Month 0 has no row, so it yields "" instead of indexing row -1; months above 12 still
        // index out of range.
        if (month == 0) {
            return "";
        } else {
            // Each cached row holds two day strings for that month; e.g. if the March row were
            // {"5","20"}, day 20 would return SOLAR_TERM[2][1], "春分". Non-numeric entries would
            // throw NumberFormatException.
            if (Integer.valueOf(sTerm[month - 1][0]) == day) {
                return SOLAR_TERM[month - 1][0];
            } else if (Integer.valueOf(sTerm[month - 1][1]) == day) {
                return SOLAR_TERM[month - 1][1];
            } else {
                return "";
            }
        }
    }

    /**
     * Row index is month - 1 and the two columns match the two term days in that month's cached
     * row.
     */
    private final static String[][] SOLAR_TERM = new String[][]{
            {"小寒", "大寒"},
            {"立春", "雨水"},
            {"惊蛰", "春分"},
            {"清明", "谷雨"},
            {"立夏", "小满"},
            {"芒种", "夏至"},
            {"小暑", "大暑"},
            {"立秋", "处暑"},
            {"白露", "秋分"},
            {"寒露", "霜降"},
            {"立冬", "小雪"},
            {"大雪", "冬至"},
    };

    /**
     * Keyed by year and filled lazily by getSolarTerm; entries are never removed.
     */
    private final static HashMap<Integer, String[][]> CACHE_SOLAR_TERM = new HashMap<Integer, String[][]>();
    /**
     * Single shared builder used only when a year is missing from the cache.
     */
    private static SolarTerm mSolarTerm = new SolarTerm();
}
