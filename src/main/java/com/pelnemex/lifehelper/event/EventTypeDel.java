/*
 * Wraps one EventTypeEntity, fixed at construction and readable only through its getter, since the
 * field is private with no setter.
 */
package com.pelnemex.lifehelper.event;

import com.pelnemex.lifehelper.entity.EventTypeEntity;

public class EventTypeDel {
    public EventTypeDel(EventTypeEntity eventTypeEntity){
        this.eventTypeEntity = eventTypeEntity;
    }

    public EventTypeEntity getEventTypeEntity() {
        return eventTypeEntity;
    }

    private EventTypeEntity eventTypeEntity;
}
