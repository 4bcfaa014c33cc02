/*
 * Converts Gregorian dates to lunar ones by counting days from BASE_DAY and walking the per-year
 * table. It goes first through whole lunar years, then through months in order, with the leap
 * month after its ordinary one. monthDays, leapMonth and yearDays read the table and are also used
 * by LunarSolarConverter for the reverse walk. The static helpers give names for years, months and
 * days, and an instance only carries the result of solar2Lunar(Calendar).
 */
package com.pelnemex.lifehelper.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar calendar (农历) for lunar years 1900 to 2100, worked out from a table of one
 * number per lunar year:
 * bits 0-3 leap month (0 = none), bits 4-15 months 12..1 (1 = 30 days, 0 = 29 days),
 * bit 16 length of the leap month (1 = 30 days). Lunar 1900-01-01 is 1900-01-31.
 */
public class CalendarUtils {

    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0, // 2050
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
            0x0d520};                                                                                 // 2100

    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String[] LunarMonthName = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /** Day names, index = day - 1. */
    public static String[] LunarDayName = {
            "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /** Days from 1970-01-01 to 1900-01-31, lunar 1900 正月初一. */
    static final long BASE_DAY = epochDay(1900, 1, 31);

    private int year;
    private int month;
    private int date;
    private boolean leapMonth;

    public CalendarUtils() {
    }

    /** Lunar date of the calendar's local date (its time of day is ignored). */
    public static CalendarUtils solar2Lunar(Calendar c) {
        // The fields are read in the calendar's own time zone, so the same instant can give
        // different dates in different zones.
        Lunar lunar = solar2Lunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        CalendarUtils result = new CalendarUtils();
        result.year = lunar.lunarYear;
        result.month = lunar.lunarMonth;
        result.date = lunar.lunarDay;
        result.leapMonth = lunar.isleap;
        return result;
    }

    /** month is 1..12. Dates before 1900-01-31 or after lunar 2100 are out of range. */
    public static Lunar solar2Lunar(int year, int month, int day) {
        // The offset is 0 on 1900-01-31 and negative before it, in which case both loops are
        // skipped.
        int offset = (int) (epochDay(year, month, day) - BASE_DAY);
        Lunar lunar = new Lunar();
        lunar.lunarYear = 1900;
        // Whole lunar years are subtracted while the remainder still covers a full year, so the
        // remainder ends within lunarYear; a year past 2100 indexes outside LUNAR_INFO and throws
        // ArrayIndexOutOfBoundsException.
        while (offset >= yearDays(lunar.lunarYear)) {
            offset -= yearDays(lunar.lunarYear++);
        }
        int leap = leapMonth(lunar.lunarYear);
        lunar.lunarMonth = 1;
        // Months in order: 1, 2, ..., leap, leap (isleap), leap + 1, ..., 12.
        while (offset >= monthDays(lunar.lunarYear, lunar.lunarMonth, lunar.isleap)) {
            offset -= monthDays(lunar.lunarYear, lunar.lunarMonth, lunar.isleap);
            // With leap month 4, the month after 四月 is leap 四月 (month stays 4, isleap true), and
            // the next is 五月 (isleap false, month 5).
            if (lunar.lunarMonth == leap && !lunar.isleap) {
                lunar.isleap = true;
            } else {
                lunar.isleap = false;
                lunar.lunarMonth++;
            }
        }
        // The remaining offset is zero-based, so 16 days left gives day 17.
        lunar.lunarDay = offset + 1;
        return lunar;
    }

    /** Leap month (1..12) of a lunar year, 0 when it has none. */
    public static int leapMonth(int lunarYear) {
        // The low four bits of the entry; lunarYear must be 1900..2100, as the table index is
        // lunarYear - 1900.
        return LUNAR_INFO[lunarYear - 1900] & 0xf;
    }

    /** Days (29 or 30) of a lunar month; isLeap picks the leap month that follows month. */
    public static int monthDays(int lunarYear, int month, boolean isLeap) {
        // Month 1 reads bit 15 (0x8000) and month 12 reads bit 4 (0x10); for the leap month the
        // month argument is ignored and bit 16 is read.
        int bit = isLeap ? 0x10000 : 0x10000 >> month;
        return (LUNAR_INFO[lunarYear - 1900] & bit) != 0 ? 30 : 29;
    }

    static int yearDays(int lunarYear) {
        int days = 0;
        for (int m = 1; m <= 12; m++) {
            days += monthDays(lunarYear, m, false);
        }
        // The twelve ordinary months plus the leap month when there is one; month 0 is passed
        // because monthDays ignores the month for a leap month.
        return leapMonth(lunarYear) == 0 ? days : days + monthDays(lunarYear, 0, true);
    }

    /** Days since 1970-01-01 of a Gregorian date, month 1..12 (UTC midnight, so the division is exact). */
    static long epochDay(int year, int month, int day) {
        GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        g.clear();
        // clear() drops the current time's fields, so the time is midnight; dates before 1970 give
        // negative days, and 1970-01-02 gives 1.
        g.set(year, month - 1, day);
        return g.getTimeInMillis() / 86400000L;
    }

    /** 干支 name of a lunar year, e.g. 2024 gives "甲辰". */
    public static String getTraditionalYearName(int lunarYear) {
        // The cycle is anchored at year 4: 2024 gives 2020 % 10 = 0, which is 甲, and 2020 % 12 =
        // 4, which is 辰.
        return "" + GAN.charAt((lunarYear - 4) % 10) + ZHI.charAt((lunarYear - 4) % 12);
    }

    /** Zodiac animal of a lunar year, e.g. 2024 gives '龙'. */
    public static char getAnimalYearName(int lunarYear) {
        // Uses the same twelve-year index as the branch name, so 2024 gives index 4 for both 辰 and
        // 龙.
        return ANIMALS.charAt((lunarYear - 4) % 12);
    }

    /** Month name without "月": 1 gives "正", 11 "冬", 12 "腊". */
    public String getMonthName(int month) {
        // Month 0 or 13 falls outside the array and throws.
        return LunarMonthName[month - 1];
    }

    /** Day name: 1 gives "初一", 30 "三十". */
    public String getDayName(int day) {
        // A day of 0 or above 30 throws; a 29-day month simply never asks for 三十.
        return LunarDayName[day - 1];
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public boolean isLeapMonth() {
        return leapMonth;
    }
}
