package com.pelnemex.lifehelper.calendar;

/**
 * 公历：年，月，日
 */
public class Solar {

    /**
     * Fields default to 0 until they are assigned. Nothing checks ranges.
     */
    public int solarYear;//公历年
    public int solarMonth;//公历月
    public int solarDay;//公历日

}
