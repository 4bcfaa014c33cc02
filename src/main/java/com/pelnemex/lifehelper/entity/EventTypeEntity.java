/*
 * LitePal table row describing one event type: its type, id, sort order and display text.
 */
package com.pelnemex.lifehelper.entity;

import org.litepal.crud.LitePalSupport;

/*******
 * 后续事件相关扩展这里也需要加
 *
 */
public class EventTypeEntity extends LitePalSupport {
    public int type;//事件类型
    public int type_id;//事件ID
    public int type_order;//事件排序
    public String type_value;//事件文案
}
