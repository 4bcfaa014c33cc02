/*
 * Formats an EventDataEntity for display. getTimeTip chooses a "left" or "already" suffix from
 * string resources, depending on whether a non-repeating event's time has passed. getShowTime
 * renders the event time in a layout chosen by its repeat type, or as a Chinese lunar date for
 * non-repeating events flagged lunar. Both read event_time as epoch milliseconds through a
 * Calendar in the default time zone.
 */
package com.pelnemex.lifehelper.utils;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;

import java.util.Calendar;

public class TimeUtils {
    /**
     * Resource text is cached here on the first countdown call and reused after that. An empty
     * value triggers another lookup.
     */
    private static String leftString = "";
    private static String alreadyString = "";

    public static String getTimeTip(EventDataEntity entity, boolean isContdown) {
        // Defaults to putting a leading space before the suffix.
        return getTimeTip(entity, isContdown, true);
    }

    /**
     * 判断当前事件是否已过去，来显示是左还是已经
     *
     * @param entity
     * @return
     */
    public static String getTimeTip(EventDataEntity entity, boolean isContdown, boolean isShowSpace) {
        // When isContdown is false, the result stays an empty string.
        String spaceTip = "";
        if (isContdown) {
            Calendar todayCalendar = null;
            Calendar eventCalendar = null;
            if (leftString == null || leftString.length() == 0) {
                leftString = TimeApplication.getInstance().getText(R.string.left).toString();
            }
            if (alreadyString == null || alreadyString.length() == 0) {
                alreadyString = TimeApplication.getInstance().getText(R.string.already).toString();
            }
            String leftTip = (isShowSpace ? " " : "") + leftString;
            String alreadyTip = (isShowSpace ? " " : "") + alreadyString;
            spaceTip = leftTip;
            long timeMillis = entity.event_time;
            todayCalendar = Calendar.getInstance();
            eventCalendar = Calendar.getInstance();
            eventCalendar.setTimeInMillis(timeMillis);

            // Daily, weekly, weekday-list, monthly and yearly events always get the "left" suffix.
            // Only other repeat types compare the event time with now.
            if (entity.repeat_type != EventManager.REPEAT_TYPE_WEEKDETAIL &&
                    entity.repeat_type != EventManager.REPEAT_TYPE_DAY &&
                    entity.repeat_type != EventManager.REPEAT_TYPE_WEEK &&
                    entity.repeat_type != EventManager.REPEAT_TYPE_MONTH &&
                    entity.repeat_type != EventManager.REPEAT_TYPE_YEAR) {
                // A time exactly equal to now counts as passed, because the test is <=.
                if (eventCalendar.getTimeInMillis() <= todayCalendar.getTimeInMillis()) {
                    spaceTip = alreadyTip;
                }
            }
        }
        return spaceTip;
    }

    public static String getShowTime(EventDataEntity data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data.event_time);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12; March becomes 3.
        // DataUtils and the formats below take this 1-based month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String weekCn = DataUtils.getDayOfWeek(year, month, day);

        String eventTime;
        // Lunar display applies only to non-repeating events. A lunar-flagged repeating event
        // falls through to the solar repeat layouts below.
        if (data.eventTimeLunar == 1 && data.repeat_type == EventManager.REPEAT_TYPE_NONE) {
            // The lunar year, month, leap flag and day all come from this conversion of the
            // event's solar date.
            CalendarUtils calendarUtils = CalendarUtils.solar2Lunar(calendar);
            StringBuilder sb = new StringBuilder();
            String yearName = CalendarUtils.getTraditionalYearName(calendarUtils.getYear());
            String chineseZodiac = String.valueOf(CalendarUtils.getAnimalYearName(calendarUtils.getYear()));
            String monthDayName = calendarUtils.getMonthName(calendarUtils.getMonth()) + "月" + calendarUtils.getDayName(calendarUtils.getDate());
            if (calendarUtils != null) {
                // Output order is the numeric lunar year, traditional year name, zodiac animal,
                // "年", "闰" for a leap month, the lunar month and day, the padded time, then the
                // weekday.
                sb.append(calendarUtils.getYear())
                        .append(yearName).append(chineseZodiac)
                        .append("年")
                        .append(calendarUtils.isLeapMonth() ? "闰" : "")
                        .append(monthDayName)
                        .append(" ")
                        .append(Tools.getTimeTwoLength(hour))
                        .append(":")
                        .append(Tools.getTimeTwoLength(minute))
                        .append(" ")
                        .append(weekCn);
            }
            eventTime = sb.toString();
        } else {
            if (data.repeat_type == EventManager.REPEAT_TYPE_WEEKDETAIL) {
                String week = TimeApplication.getInstance().getResources().getString(R.string.every) +
                        EventManager.getInstance().getWeekDetailFromKeyList(data.week_detail);
                // The resource text for "every" is joined to the listed weekdays, then the time is
                // added; for example, hour 8 and minute 5 give "08:05".
                eventTime = week + " " + Tools.getTimeTwoLength(hour) + ":" + Tools.getTimeTwoLength(minute);
            } else if (data.repeat_type == EventManager.REPEAT_TYPE_DAY) {
                eventTime = TimeApplication.getInstance().getText(R.string.everyday).toString() + " "
                        + Tools.getTimeTwoLength(hour) + ":" + Tools.getTimeTwoLength(minute);
            } else if (data.repeat_type == EventManager.REPEAT_TYPE_WEEK) {
                eventTime = DataUtils.getEveryDayOfWeek(year, month, day) + " "
                        + Tools.getTimeTwoLength(hour) + ":" + Tools.getTimeTwoLength(minute);
            } else if (data.repeat_type == EventManager.REPEAT_TYPE_MONTH) {
                // The day is zero-padded before formatting, so day 7 is passed as "07".
                eventTime = String.format(TimeApplication.getInstance().getText(R.string.everymonth).toString(), Tools.getTimeTwoLength(day))
                        + " " + Tools.getTimeTwoLength(hour) + ":" + Tools.getTimeTwoLength(minute);
            } else if (data.repeat_type == EventManager.REPEAT_TYPE_YEAR) {
                // Month and day are passed unpadded, so March 7 is given as "3" and "7".
                eventTime = String.format(TimeApplication.getInstance().getText(R.string.everyyear).toString(), "" + month, "" + day)
                        + " " + Tools.getTimeTwoLength(hour) + ":" + Tools.getTimeTwoLength(minute);
            } else {
                // One-time events use a dotted solar date; for example, month 3, day 7 at 14:05
                // gives the year, then ".03.07 14:05 ", then the weekday.
                eventTime = year + "." + Tools.getTimeTwoLength(month) + "." + Tools.getTimeTwoLength(day) + " " +
                        Tools.getTimeTwoLength(hour) + ":" + Tools.getTimeTwoLength(minute) + " " + weekCn;
            }
        }
        return eventTime;
    }
}
