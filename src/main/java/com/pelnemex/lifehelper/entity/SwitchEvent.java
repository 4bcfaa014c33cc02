/*
 * Serializable carrier for one screen switch, holding a push entity and a NativeEventEntity;
 * toString prints both.
 */
package com.pelnemex.lifehelper.entity;

import com.pelnemex.lifehelper.jpushMoundle.CustomPushEntity;

import java.io.Serializable;

public class SwitchEvent implements Serializable{

    public CustomPushEntity pushEntity;

    public NativeEventEntity nativeEventEntity;

    @Override
    public String toString() {
        return "SwitchEvent{" + "pushEntity=" + pushEntity + ", nativeEventEntity=" + nativeEventEntity + '}';
    }
}
