/*
 * Drives reminder alarms end to end under Robolectric: an event is saved through the editor, its
 * recorded alarm is fired by hand, and the test checks the notification, the next alarm and where
 * a tap on the notification leads. Other tests turn the reminder off in the editor, fire an alarm
 * whose repeat type the event lacks, and call JxAlarmManager directly to check per-event alarms
 * and weekday rescheduling. All tests share the app context and the shadow AlarmManager fields.
 * They rely on the seeded event list, whose first event repeats never and whose third repeats on
 * chosen weekdays. The UI steps come from AddEventJobsTest and HomeJobsTest helpers.
 */
package com.pelnemex.lifehelper.receiver;

import static com.pelnemex.lifehelper.ui.AddEventJobsTest.addNextYear;
import static com.pelnemex.lifehelper.ui.AddEventJobsTest.open;
import static com.pelnemex.lifehelper.ui.AddEventJobsTest.pick;
import static com.pelnemex.lifehelper.ui.HomeJobsTest.idle;
import static com.pelnemex.lifehelper.ui.HomeJobsTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.JxAlarmManager;
import com.pelnemex.lifehelper.ui.AddEventActivity;
import com.pelnemex.lifehelper.ui.EventDetailActivity;
import com.pelnemex.lifehelper.ui.HomeActivity;
import com.pelnemex.lifehelper.ui.HomeJobsTest;
import com.pelnemex.lifehelper.utils.Tools;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class ReminderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm the app sets or cancels, so tests can read and fire them
     * without a real system alarm service.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void dailyReminderFiresWithTitleArmsTheNextDayAndTapOpensTheEvent() throws Exception {
        // Moving the date a year ahead keeps the first trigger in the future.
        AddEventActivity add = addNextYear(launchHome().get(), "喝水");
        add.findViewById(R.id.add_event_repeat_layout).performClick();
        // Row 4 of the repeat dialog gives daily repeat, as the check on repeat_type below
        // confirms.
        pick(R.id.dialog_repeat_recycleView, 4);
        add.findViewById(R.id.iv_titlebar_right).performClick();

        // A newly saved event comes back at index 0 of getEventDates.
        EventDataEntity saved = EventManager.getInstance().getEventDates(app).get(0);
        assertEquals(EventManager.REPEAT_TYPE_DAY, saved.repeat_type);
        // getNextScheduledAlarm also removes this alarm from the shadow's list, so the later read
        // finds only the alarm set when this one fires.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Dividing by 60000 compares whole minutes, so seconds and milliseconds are ignored. For
        // example, 12:00:30.500 and 12:00:00.000 both fall in the same minute.
        assertEquals(saved.event_time / 60000, alarm.triggerAtTime / 60000);
        // Sending the PendingIntent delivers it as the system would, and idle lets the receiver
        // post the notification and arm the next alarm.
        alarm.operation.send();
        idle(100);

        // The notification id is the event id.
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(saved.id);
        assertEquals("喝水", reminder.extras.getString(Notification.EXTRA_TEXT));
        long next = alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The event lies a year ahead, yet the next alarm is about one day from now, within a
        // minute. So the receiver counts the next daily trigger from the present time, not from
        // event_time.
        assertTrue(Math.abs(next - AlarmManager.INTERVAL_DAY) < 60000);

        // The notification's content intent starts the detail page, and open then builds that
        // activity from the started Intent.
        reminder.contentIntent.send();
        idle(100);
        EventDetailActivity detail = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("喝水", HomeJobsTest.detailTitle(detail));
    }

    @Test
    public void reminderSwitchStartsOnAndTurningItOffCancelsTheAlarm() throws Exception {
        HomeActivity home = launchHome().get();
        AddEventActivity add = addNextYear(home, "喝水");
        // The reminder switch is on and the repeat row is shown before the user changes anything.
        assertTrue(((SwitchButton) add.findViewById(R.id.add_event_switch_repeat)).isChecked());
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_event_repeat_layout).getVisibility());
        add.findViewById(R.id.iv_titlebar_right).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The layout button switches home to the horizontal list. There, the first card's
        // del_event_iv opens an options dialog, and its edit entry starts the editor for that
        // event.
        home.findViewById(R.id.change_layout_iv).performClick();
        idle(100);
        ((RecyclerView) home.findViewById(R.id.event_data_hori_list)).getChildAt(0)
                .findViewById(R.id.del_event_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_event_tv).performClick();
        AddEventActivity edit = open(shadowOf(home).getNextStartedActivity());
        ((SwitchButton) edit.findViewById(R.id.add_event_switch_repeat)).toggle();
        // Lets work posted by the toggle run before the event is saved.
        idle(500);
        edit.findViewById(R.id.iv_titlebar_right).performClick();
        assertEquals(0, EventManager.getInstance().getEventDates(app).get(0).alarm_state);
        // Turning the reminder off clears both alarm_state and the scheduled alarm, so the cancel
        // reaches the same alarm that saving set.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void anAlarmOfARepeatTypeTheEventNoLongerHasStaysQuiet() throws Exception {
        // The seeded first event repeats never, so a weekly alarm for it does not match its repeat
        // type.
        EventDataEntity once = EventManager.getInstance().getEventDates(app).get(0);
        assertEquals(EventManager.REPEAT_TYPE_NONE, once.repeat_type);
        // Sets the trigger one hour ahead.
        long soon = System.currentTimeMillis() + 3600000;
        JxAlarmManager.getInstance().startAlarm(once.title, once.id + "", EventManager.REPEAT_TYPE_WEEK, soon, false);
        // peek leaves the alarm in the shadow's list, so the check below can see whether the
        // receiver replaced it.
        alarms.peekNextScheduledAlarm().operation.send();
        idle(100);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // The trigger time is unchanged and no notification was posted, so the receiver neither
        // shows nor rearms an alarm whose repeat type differs from the event's.
        assertEquals(soon, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void eachEventKeepsItsOwnDailyAlarmAndWeekdayRemindersMoveToTheNextChosenDay() throws Exception {
        List<EventDataEntity> events = EventManager.getInstance().getEventDates(app);
        long soon = System.currentTimeMillis() + 3600000;
        for (EventDataEntity event : events) {
            // The id is passed as a string here, while cancleAlarm takes it as a number.
            JxAlarmManager.getInstance().startAlarm(event.title, event.id + "", EventManager.REPEAT_TYPE_DAY, soon, false);
        }
        // Three alarms remain side by side, so each event's daily alarm is kept apart from the
        // others instead of one replacing the next.
        assertEquals(3, alarms.getScheduledAlarms().size());
        JxAlarmManager.getInstance().cancleAlarm(events.get(0).id, EventManager.REPEAT_TYPE_DAY, events.get(0).title);
        // Cancelling one event leaves the other two alarms scheduled.
        assertEquals(2, alarms.getScheduledAlarms().size());

        EventDataEntity weekdays = events.get(2);
        assertEquals(EventManager.REPEAT_TYPE_WEEKDETAIL, weekdays.repeat_type);
        JxAlarmManager.getInstance().startAlarm(weekdays.title, weekdays.id + "", weekdays.repeat_type, soon, false);
        PendingIntent fired = null;
        // The same event also has its daily alarm at soon, so the trigger time alone is not
        // enough. The request code from getRequestCode picks out the weekday alarm.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (scheduled.triggerAtTime == soon && shadowOf(scheduled.operation).getRequestCode()
                    == JxAlarmManager.getInstance().getRequestCode(weekdays.id, weekdays.repeat_type)) {
                fired = scheduled.operation;
            }
        }
        // If no alarm matched, fired stays null and send throws.
        fired.send();
        idle(100);
        long next = -1;
        // The rearmed alarm is found by its operation being the same PendingIntent that fired.
        // next stays -1 if there is none, and the assertion then fails.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (scheduled.operation == fired) {
                next = scheduled.triggerAtTime;
            }
        }
        // The new trigger equals the nearest chosen weekday that Tools.getWeekNearestTime computes
        // for this event.
        assertEquals(Tools.getWeekNearestTime(weekdays), next);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(next);
        // The next trigger never lands on a weekend day.
        assertTrue(day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
    }
}
