/*
 * Gives a no-op body to every EventStateChangeListener method. A caller can subclass it and
 * override only the callbacks it cares about, and every other notification is silently dropped.
 */
package com.pelnemex.lifehelper.ui.base.interface_package;

import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.entity.SelectTextEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;

import java.util.List;

/**
 * Subclasses override only what they need; because both interface overloads are implemented here,
 * overriding one form of onSelectRepeatType or onSelectBackGround leaves the other form still a
 * no-op.
 */
public class ImpEventStateChangeListener implements EventStateChangeListener {
    @Override
    public void onSelectBackGround(int position) {

    }

    @Override
    public void onSelectRepeatType(RemindRepeatEntity entity) {

    }

    @Override
    public void onSelectColor(int position) {

    }

    @Override
    public void onSelectAnimateType(int animate_type) {

    }

    /**
     * Separate from the RemindRepeatEntity overload; a caller must override whichever form the
     * sender actually invokes.
     */
    @Override
    public void onSelectRepeatType(int repeatType) {

    }

    @Override
    public void onSelectUnit(int unit) {

    }

    @Override
    public void onDelect(int position, EventDataEntity entity) {

    }

    /**
     * Does nothing here; the boolean flag is passed through unchanged to any overriding subclass.
     */
    @Override
    public void onSelectTime(long time, boolean isCaluacteSale) {

    }

    @Override
    public void onSelectWeekDetail(List<SelectTextEntity> entityList) {

    }

    /**
     * The file-based background choice; it does not forward to onSelectBackGround(int).
     */
    @Override
    public void onSelectBackGround(String file_path, String file_name, int position) {

    }

    @Override
    public void onSelectEventAlarmState(int position) {

    }

    @Override
    public void onSelectLayout(int layoutid) {

    }

    @Override
    public void onSelectVideoFile() {

    }

    @Override
    public void onSelectVideoBackground(VideoBackgroundEntity entity) {

    }

    @Override
    public void onSelectEventType(EventTypeEntity typeEntity) {

    }
}
