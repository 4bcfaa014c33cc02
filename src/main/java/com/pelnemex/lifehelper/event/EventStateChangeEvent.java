/*
 * Pairs an int state with an EventDataEntity; both fields are public and start unset.
 */
package com.pelnemex.lifehelper.event;

import com.pelnemex.lifehelper.entity.EventDataEntity;

/**
 * 事件的状态发生了变化
 */

public class EventStateChangeEvent {
    public int state;
    public EventDataEntity entity;
}
