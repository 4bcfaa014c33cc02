/*
 * Handles two broadcasts from JxAlarmManager, both carrying the event's row id as a string extra.
 * A notification tap opens the detail screen. A fired alarm posts the reminder through
 * TimeNotificationManager and may arm the next one. The event is read fresh from LitePal each
 * time, so its stored alarm_state and repeat_type decide what happens, not the values the alarm
 * was set with.
 */
package com.pelnemex.lifehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.JxAlarmManager;
import com.pelnemex.lifehelper.manager.TimeNotificationManager;
import com.pelnemex.lifehelper.ui.EventDetailActivity;
import com.pelnemex.lifehelper.utils.Tools;

import org.litepal.LitePal;

/**
 * Takes the reminder alarms JxAlarmManager sets and the taps on the reminders they post. An alarm
 * shows the event's reminder and, as setWindow fires only once, arms a repeating reminder again
 * for its next time; a tap opens the event's detail page. An event deleted meanwhile, or whose
 * reminder is now off or repeats another way, is ignored.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra(JxAlarmManager.ALARM_ID);
        // The id extra is a string and is parsed into the row id that LitePal looks up.
        EventDataEntity entity = LitePal.find(EventDataEntity.class, Integer.parseInt(id));
        if (entity == null) {
            return;
        }
        // The tap check comes before the state check, so a tap opens the page even if the reminder
        // has since been turned off.
        if (JxAlarmManager.ALARM_ACTION_CLICK.equals(intent.getAction())) {
            EventDetailActivity.startActivity(context, entity);
            return;
        }
        // The type doubles as the day count: 0 and the repeat types read "today", the advance
        // types -1, -3 and -7 "in 1, 3 or 7 days".
        int type = intent.getIntExtra(JxAlarmManager.ALARM_TYPE, 0);
        // An alarm left from an earlier repeat type, or from a reminder since turned off, stays quiet.
        if (entity.alarm_state != 1 || entity.repeat_type != type) {
            return;
        }
        // The flag extra is passed through unchanged, or 0 when it is absent.
        TimeNotificationManager.getRemindNotify(context, type, entity.title, id,
                intent.getIntExtra(JxAlarmManager.ALARM_FLAG, 0));
        // Any type that is neither the custom-weekday type nor positive, such as 0 or an advance
        // type, is not armed again, so it fires once.
        if (type == EventManager.REPEAT_TYPE_WEEKDETAIL) {
            JxAlarmManager.getInstance().startAlarm(entity.title, id, type, Tools.getWeekNearestTime(entity), false);
        } else if (type > 0) {
            // The time just served counts as done, so the next alarm is one interval later.
            JxAlarmManager.getInstance().startAlarm(entity.title, id, type, System.currentTimeMillis(), true);
        }
    }
}
