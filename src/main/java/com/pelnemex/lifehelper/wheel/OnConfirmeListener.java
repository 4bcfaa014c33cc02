/*
 * Answer callback of the date pickers: result on confirm with the date string, and onCancle when
 * the picker is cancelled.
 */
package com.pelnemex.lifehelper.wheel;

/**
 * Answer of the date pickers.
 */
public interface OnConfirmeListener {
    /**
     * @param date    the Gregorian date, '-'-separated numbers such as "2020-1-25-8"
     * @param isLunar whether the picker was showing the lunar calendar
     */
    void result(String date, boolean isLunar);

    void onCancle();
}
