package com.pelnemex.lifehelper.ui.interfaceView;

import com.pelnemex.lifehelper.entity.EventDataEntity;

import java.util.List;

/**
 * Home screen side of HomePresenter. Both callbacks arrive on the main thread. state: 0 initial
 * load or type switch, 1 an event was added, 2 an event was edited (the selection is kept).
 */
public interface HomeInterfaceView {

    /**
     * All events, sorted for display.
     */
    void onLoadEvents(List<EventDataEntity> mEventDatas, int state);

    /**
     * The events of the selected type.
     */
    void onLoadTypeEvents(List<EventDataEntity> mEventDatas, int state);
}
