/*
 * Checks that the two lunar converters agree and that their edge cases hold. CalendarUtils turns a
 * solar date into a lunar one and LunarSolarConverter turns it back; the first test runs this
 * round trip over two centuries. The second test checks fixed dates, year names, the leap-month
 * table in RunMonthManager, and how a day past the end of a month is clamped.
 */
package com.pelnemex.lifehelper.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnemex.lifehelper.wheel.RunMonthManager;

import org.junit.Test;

import java.util.Calendar;

public class LunarCalendarTest {

    /** Every day of 1901..2099 goes solar -> lunar -> solar unchanged; in 2023 only 闰二月 is leap. */
    @Test
    public void roundTripKeepsTheDayAndMarksTheLeapMonth() {
        Calendar c = Calendar.getInstance();
        // Clearing first leaves no milliseconds from the current time. The clones below then share
        // the same noon time, so c equals leapStart exactly on 22 March and both bounds count as
        // inside.
        c.clear();
        c.set(1901, Calendar.JANUARY, 1, 12, 0);
        Calendar leapStart = (Calendar) c.clone();
        leapStart.set(2023, Calendar.MARCH, 22);
        Calendar leapEnd = (Calendar) c.clone();
        leapEnd.set(2023, Calendar.APRIL, 19);
        // Covers 1901-01-01 through 2099-12-31, about 72,700 days.
        while (c.get(Calendar.YEAR) < 2100) {
            CalendarUtils lunarDate = CalendarUtils.solar2Lunar(c);
            Lunar lunar = new Lunar();
            lunar.lunarYear = lunarDate.getYear();
            lunar.lunarMonth = lunarDate.getMonth();
            lunar.lunarDay = lunarDate.getDate();
            lunar.isleap = lunarDate.isLeapMonth();
            Solar solar = LunarSolarConverter.LunarToSolar(lunar);
            // Calendar months are zero-based, hence the +1; the parts are not padded, for example
            // "2023-3-22".
            String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
            assertEquals(day, solar.solarYear + "-" + solar.solarMonth + "-" + solar.solarDay);
            if (c.get(Calendar.YEAR) == 2023) {
                // The date string is the failure message, so a failure names the day.
                assertEquals(day, !c.before(leapStart) && !c.after(leapEnd), lunarDate.isLeapMonth());
            }
            c.add(Calendar.DATE, 1);
        }
    }

    @Test
    public void knownDates() {
        // This overload takes a one-based month: 2 is February.
        Lunar newYear = CalendarUtils.solar2Lunar(2024, 2, 10);
        assertEquals("2024-1-1-false", newYear.lunarYear + "-" + newYear.lunarMonth + "-" + newYear.lunarDay + "-" + newYear.isleap);
        assertEquals("甲辰龙", CalendarUtils.getTraditionalYearName(2024) + CalendarUtils.getAnimalYearName(2024));

        Calendar c = Calendar.getInstance();
        c.set(2023, Calendar.MARCH, 22);
        CalendarUtils lunarDate = CalendarUtils.solar2Lunar(c);
        assertEquals("2023闰二月初一", lunarDate.getYear() + (lunarDate.isLeapMonth() ? "闰" : "") + lunarDate.getMonthName(lunarDate.getMonth()) + "月" + lunarDate.getDayName(lunarDate.getDate()));
        // The table maps a year to its leap month: 2023 has its leap in month 2, and 2024 has no
        // entry because it has none.
        assertEquals(Integer.valueOf(2), RunMonthManager.mRunHashMap.get(2023));
        assertNull(RunMonthManager.mRunHashMap.get(2024));

        // 腊月 of lunar 2024 has 29 days: 腊月三十 (as EventManager asks for 除夕) is clamped to 2025-01-28.
        Lunar eve = new Lunar();
        eve.lunarYear = 2024;
        eve.lunarMonth = 12;
        eve.lunarDay = 30;
        Solar solar = LunarSolarConverter.LunarToSolar(eve);
        assertEquals("2025-1-28", solar.solarYear + "-" + solar.solarMonth + "-" + solar.solarDay);
    }
}
