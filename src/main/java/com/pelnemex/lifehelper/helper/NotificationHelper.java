/*
 * Keeps one shared current event in a static field and turns it into a status bar notification
 * through TimeNotificationManager. Callers either seed it from the first entity EventManager
 * returns or set it directly. They then call showNotification(), which posts for that event or,
 * when none is set, cancels the notification. Posting also checks the stored config_notification
 * setting first.
 */
package com.pelnemex.lifehelper.helper;

import android.content.Context;

import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.TimeNotificationManager;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;

import java.util.List;

public class NotificationHelper {
    public static EventDataEntity currentEventDataEntity;

    /**
     * Leaves the current event unchanged when the list is null or empty, so an older value
     * survives.
     */
    public static void initCurrentEventDataEntity(Context context) {
        List<EventDataEntity> entities = EventManager.getInstance().getEventDates(context);
        if (entities != null && entities.size() > 0) {
            currentEventDataEntity = entities.get(0);
        }
    }

    public static void setCurrentEventDataEntity(EventDataEntity currentEventDataEntity) {
        NotificationHelper.currentEventDataEntity = currentEventDataEntity;
    }

    /**
     * 状态栏显示
     */
    public static void showNotification() {
        if (currentEventDataEntity != null) {
            showNotification(currentEventDataEntity);
        } else {
            cancelNotification();
        }
    }

    /**
     * 取消状态栏显示
     */
    public static void cancelNotification() {
        TimeNotificationManager.cancelNotification();
    }

    /**
     * Takes any entity, so callers can post for it without replacing the stored current event.
     */
    public static void showNotification(EventDataEntity entity) {
        // Reads the stored notification switch under key "config_notification": 0 is off, and
        // never saved (-1) counts as on, as on Home.
        int configNotification = SharePreferenceUtils.getInstance().getConfig("config_notification");
        if (configNotification != 0) {
            TimeNotificationManager.sendNotification(entity);
        }
    }
}
