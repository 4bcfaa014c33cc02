package com.pelnemex.lifehelper.calendar;

/**农历：年，月，日
 */
public class Lunar {

    public int lunarYear;//农历年
    public int lunarMonth;//农历月
    public int lunarDay;//农历日

    /**
     * True when lunarMonth is a leap month. Nothing here checks ranges.
     */
    public boolean isleap;//是否是闰月

}
