/*
 * Serializable record of how a screen was opened: a Native_type of DETAIL or WIDGET, the entry
 * type code listed below, the widget id and the selected position.
 */
package com.pelnemex.lifehelper.entity;

import java.io.Serializable;

public class NativeEventEntity implements Serializable {

    public enum Native_type implements Serializable{
        DETAIL,
        WIDGET
    }

    /**
     * Left null until set; toString then prints "null" for it.
     */
    public Native_type native_type;

    /*
     * 标记从哪个界面打开新界面
     * 1、从widget打开
     * 2、从创建页应用展示页打开
     * 3、从展示页滑动打开
     * 4、从详情页打开
     * */
    public int type;

    // widget id
    public int widgetId;

    //打开时选择在第几个
    public int position;

    @Override
    public String toString() {
        return "NativeEventEntity{" + "native_type=" + native_type + ", type=" + type + ", widgetId=" + widgetId +
                ", position=" + position + '}';
    }
}
