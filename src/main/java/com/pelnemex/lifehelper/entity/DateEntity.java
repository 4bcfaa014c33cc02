/*
 * Holds one computed time span in three forms: day, hour, minute and second parts; all-in totals
 * per unit; and year, month and day parts, plus completion and direction flags.
 */
package com.pelnemex.lifehelper.entity;

public class DateEntity {
    public String time_detail;

    public String title;

    public int    days;
    public int    hours;
    public int    minutes;
    public int    seconds;
    public long   allDays;
    public long   allHours;
    public long   allSeconds;
    public long   allMinutes;
    /**
     * Read only by the year-month-day display mode (showunit 5) of EventDataEntity.showTimeView.
     */
    public int    day_num;
    public int    month_num;
    public int    year_num;
    public boolean isComplete;
    public boolean decrease;
}
