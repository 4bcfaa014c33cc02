/*
 * Runs event queries on the shared thread pool and posts each result to the main thread, so the
 * view is only ever called on the UI thread. Both public methods go through one loader, in which
 * type 0 picks both the full-list query and the onLoadEvents callback.
 */
package com.pelnemex.lifehelper.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.ThreadPoolManager;
import com.pelnemex.lifehelper.ui.interfaceView.HomeInterfaceView;

import java.util.List;

/**
 * Loads the home screen's events off the main thread and hands them back on it.
 */
public class HomePresenter {

    private final HomeInterfaceView mView;
    /**
     * Built on the main looper, so it posts to the UI thread whichever thread creates the
     * presenter.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HomePresenter(HomeInterfaceView view) {
        this.mView = view;
    }

    /**
     * All events (type 0); the result goes to onLoadEvents.
     */
    public void getEventDatas(int state, Context context) {
        load(0, state, context);
    }

    /**
     * The events of one type; the result goes to onLoadTypeEvents. Type 0 means all types.
     */
    public void getEventData(int typeId, int state) {
        // With typeId 0 this loads all events through the application instance and reports to
        // onLoadEvents, not onLoadTypeEvents.
        load(typeId, state, TimeApplication.getInstance());
    }

    private void load(final int typeId, final int state, final Context context) {
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final List<EventDataEntity> list = typeId == 0
                        ? EventManager.getInstance().getEventDates(context)
                        : EventManager.getInstance().getTypeList(typeId);
                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // typeId chooses the callback exactly as it chose the query; state is
                        // handed through untouched.
                        if (typeId == 0) {
                            mView.onLoadEvents(list, state);
                        } else {
                            mView.onLoadTypeEvents(list, state);
                        }
                    }
                });
            }
        });
    }
}
