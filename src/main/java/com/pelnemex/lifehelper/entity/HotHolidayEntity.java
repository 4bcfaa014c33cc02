package com.pelnemex.lifehelper.entity;

/**
 * Plain values with no range checks on day, month or year.
 */
public class HotHolidayEntity {
    public String title;//节日名
    public int day;//日期
    public int month;//月份
    public int year;//年份
}
