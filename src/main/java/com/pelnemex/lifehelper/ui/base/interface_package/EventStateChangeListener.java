/*
 * Callbacks a settings screen uses to report each choice the user makes for an event: background,
 * colour, animation, repeat, unit, time, weekdays, alarm state, layout, video and type. Two names
 * are overloaded: onSelectRepeatType takes either an entity or an int, and onSelectBackGround
 * takes either a position or a file path, file name and position.
 */
package com.pelnemex.lifehelper.ui.base.interface_package;

import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.entity.RemindRepeatEntity;
import com.pelnemex.lifehelper.entity.SelectTextEntity;
import com.pelnemex.lifehelper.entity.VideoBackgroundEntity;

import java.util.List;

/***
 * 设置状态发生改变
 */
public interface EventStateChangeListener {
    void onSelectBackGround(int position);

    void onSelectRepeatType(RemindRepeatEntity entity);

    void onSelectColor(int position);

    void onSelectAnimateType(int animate_type);

    /**
     * Overload of the entity form above, taking the repeat type as a bare int.
     */
    void onSelectRepeatType(int repeatType);

    void onSelectUnit(int unit);

    void onDelect(int position, EventDataEntity entity);

    void onSelectTime(long time, boolean isCaluacteSale);

    void onSelectWeekDetail(List<SelectTextEntity> entityList);

    /**
     * Overload of onSelectBackGround(int), adding the file path and name.
     */
    void onSelectBackGround(String file_path, String file_name, int position);

    void onSelectEventAlarmState(int position);

    void onSelectLayout(int layoutid);

    void onSelectVideoFile();

    void onSelectVideoBackground(VideoBackgroundEntity entity);

    void onSelectEventType(EventTypeEntity typeEntity);
}
