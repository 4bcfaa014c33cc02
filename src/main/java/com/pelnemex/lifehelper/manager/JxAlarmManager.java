/*
 * Schedules and cancels reminder broadcasts through the system AlarmManager. Each broadcast is
 * aimed at AlarmReceiver and carries the event id, reminder type and description as extras. Every
 * scheduling and cancelling path takes its PendingIntent request code from getRequestCode(id,
 * type), so one event can hold a separate alarm per type, and a later call with the same pair
 * replaces or cancels the earlier alarm. getIntervalMillis has two roles: for repeat types it
 * gives the gap between occurrences, and for the negative advance types it gives an absolute
 * trigger timestamp. On KitKat and later each call schedules a single firing.
 */
package com.pelnemex.lifehelper.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.receiver.AlarmReceiver;
import com.pelnemex.lifehelper.utils.CustomLog;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.litepal.LitePal;

/**
 * <pre>
 *     desc   : 闹铃管理类.
 * </pre>
 */

public class JxAlarmManager {

    /**
     * Extra keys put on the alarm intent. ALARM_ID is stored as a String when scheduling but as an
     * int when cancelling; this does not matter, because PendingIntent matching ignores extras.
     */
    public static final String ALARM_ID = "id";
    public static final String ALARM_TYPE = "type";
    public static final String ALARM_DESC = "desc";
    public static final String ALARM_FLAG = "flag";
    public static final String ALARM_ACTION = "com.pelnemex.lifehelper.action.alarm";//闹铃响起时广播接收时用到的action
    public static final String ALARM_ACTION_CLICK = "com.pelnemex.lifehelper.action.alarm.click";//点击闹铃广播时用到的action

    /**
     * Eagerly created singleton; the class holds no other state, so all callers share one
     * stateless instance.
     */
    private static JxAlarmManager instance = new JxAlarmManager();

    private JxAlarmManager(){}

    public static JxAlarmManager getInstance(){
        return  instance;
    }
    /**
     * 启动闹钟
     */
    public void startAlarm(String desc,String id,int type,long startTime,boolean startTimeServed){
        Context context = TimeApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // parseInt throws NumberFormatException for a non-numeric id, and this method does not
        // catch it.
        EventDataEntity eventDataEntity = LitePal.find(EventDataEntity.class,Integer.parseInt(id));
        if (null == eventDataEntity){    //注意判空,如果没有数据就不设置闹铃
            return;
        }
        Intent alarm = new Intent(ALARM_ACTION, null, TimeApplication.getInstance(), AlarmReceiver.class);
        alarm.putExtra(ALARM_ID, id);
        alarm.putExtra(ALARM_TYPE, type);
        alarm.putExtra(ALARM_DESC, desc);
        long intervalTime = getIntervalMillis(type, startTime);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // intent and refreshes its extras, so scheduling the same id and type again replaces the
        // previous alarm rather than adding one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(TimeApplication.getInstance(), getRequestCode(Integer.parseInt(id),type), alarm,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 0：不重复，8：单次提醒类型，其余为重复提醒
        if (EventManager.REPEAT_TYPE_NONE != type && EventManager.REPEAT_TYPE_WEEKDETAIL != type) {
            // setWindow with a zero-length window asks for one exact delivery, so on KitKat and
            // later the next occurrence is only set by another call to startAlarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // With startTimeServed the start time counts as already served, so the alarm goes one
                // interval later. For example, type 7 sets startTime + 604,800,000 ms.
                CustomLog.e("当前的提醒实体类==下一个提醒的时间=="+(startTimeServed? (startTime + intervalTime) : startTime));
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, startTimeServed ? (startTime + intervalTime) : startTime, 0, alarmIntent);
            } else {
                // Before KitKat the system repeats by itself, always from startTime, and startTimeServed has
                // no effect.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalTime,alarmIntent);
            }
        } else {
            // Types with no repeat interval fire once at startTime, and startTimeServed is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4以上用setWindow 参数一:闹钟类型;参数二:闹钟开始时间;参数三:时间窗口长度;参数四:PendingIntent
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, startTime, 0, alarmIntent);
            } else {
                //4.4以下
                alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, alarmIntent);
            }
        }
    }

    /**
     * 启动提前一天、三天、一周的闹钟
     * @param desc 描述
     * @param id 需要提醒的id
     * @param type 默认提醒的时间（-1，-3，-7）
     * @param startTime 默认时间可转化时间戳
     */
    public void startAdvanceAlarm(String desc,String id,int type,long startTime){
        // Any exception here, including one from a non-numeric id, is caught and dropped, so a
        // failure leaves no alarm set and reports nothing.
        try {
            Context context = TimeApplication.getInstance();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            EventDataEntity eventDataEntity = LitePal.find(EventDataEntity.class,Integer.parseInt(id));
            Intent alarm = new Intent(ALARM_ACTION, null, TimeApplication.getInstance(), AlarmReceiver.class);
            alarm.putExtra(ALARM_ID, id);
            alarm.putExtra(ALARM_TYPE, type);
            alarm.putExtra(ALARM_DESC, desc);
            // For the advance types -1, -3 and -7 this is not an interval but an absolute
            // timestamp at 08:00 on the day that many days before startTime. When it is 0, the
            // date check below is skipped.
            long intervalTime = getIntervalMillis(type, startTime);
            if (0 != intervalTime) {
                DateTime dateTime = DateTime.now().withHourOfDay(0).withMinuteOfHour(0);
                DateTime intervalDataTime = new DateTime(intervalTime).withHourOfDay(0).withMinuteOfHour(0);
                // Only hour and minute are cleared on both ends, and getStandardDays truncates
                // toward zero. For example, a reminder due today at 08:00 sits a few seconds
                // before today's "midnight" (now's seconds are kept), so it reads as 0 days and is
                // still set; one due yesterday reads as -1 and is skipped.
                Duration duration = new Duration(dateTime, intervalDataTime);

                CustomLog.e("闹铃开始时间===" + intervalTime + " ,,,," + duration.getStandardDays());
                // 提醒日期已过则不设置
                if (duration.getStandardDays() < 0) {
                    return;
                }
            }
            PendingIntent alarmIntent = PendingIntent.getBroadcast(TimeApplication.getInstance(), getRequestCode(Integer.parseInt(id), type), alarm,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Type 0 fires at startTime itself; any other type fires once at the timestamp
            // computed above, without repeating.
            if (0 == type) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, startTime, 0, alarmIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP,startTime,alarmIntent);
                }
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, intervalTime, 0, alarmIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP,intervalTime,alarmIntent);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * 启动闹钟
     */
    public void startAlarm(String desc,String id,int type,long startTime,boolean startTimeServed,boolean isAddDate){
        // Unlike the five-argument overload, this one does not require the event to exist in the
        // database, and it catches and drops every exception.
        try {
            Context context = TimeApplication.getInstance();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarm = new Intent(ALARM_ACTION, null, TimeApplication.getInstance(), AlarmReceiver.class);
            alarm.putExtra(ALARM_ID, id);
            alarm.putExtra(ALARM_TYPE, type);
            alarm.putExtra(ALARM_DESC, desc);
            // Both overloads use the same request code for the same id and type, but only this one
            // sets the flag, so whichever call comes last decides the extras.
            alarm.putExtra(ALARM_FLAG, 1);
            long intervalTime = getIntervalMillis(type, startTime);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(TimeApplication.getInstance(), getRequestCode(Integer.parseInt(id),type), alarm,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            if (0 == type) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, startTime, 0, alarmIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP,startTime,alarmIntent);
                }
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Types without an interval get 0 from getIntervalMillis, so startTimeServed
                    // adds nothing for them and they fire at startTime.
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, startTimeServed ? (startTime + intervalTime) : startTime, 0, alarmIntent);
                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, intervalTime,alarmIntent);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * 重复类型（1，7，30，365）返回间隔毫秒数，提前类型（-1，-3，-7）返回提醒当天8点的时间戳
     */
    public long getIntervalMillis(int type,long startTime){
        // Stays 0 for any type not listed. That makes startTimeServed add nothing and makes
        // startAdvanceAlarm skip its date check.
        long time = 0;
        switch (type) {
            case EventManager.REPEAT_TYPE_DAY:
                time  = AlarmManager.INTERVAL_DAY;
                break;
            case EventManager.REPEAT_TYPE_WEEK:
                time = AlarmManager.INTERVAL_DAY * 7;
                break;
            case EventManager.REPEAT_TYPE_MONTH:
                // Month and year gaps are measured on the calendar from startTime, so their length
                // varies. Joda clamps to the month end: 31 January plus one month lands on 28
                // February in a common year, a gap of 28 days or 2,419,200,000 ms.
                time = new DateTime(startTime).plusMonths(1).getMillis()
                        - startTime;
                break;
            case EventManager.REPEAT_TYPE_YEAR:
                time = new DateTime(startTime).plusYears(1).getMillis()
                        - startTime;
                break;
            case -1:
                DateTime dateTime = new DateTime(startTime);
                CustomLog.e("闹铃开始时间="+dateTime.getMillis());
                // Moves to the previous day at 08:00:00 while keeping the millisecond field of
                // startTime. The -3 and -7 cases do the same three and seven days back.
                DateTime lastDateTime = dateTime.minusDays(1).withHourOfDay(8).withMinuteOfHour(0).withSecondOfMinute(0);
                CustomLog.e("闹铃开始时间=="+lastDateTime.getMillis());
                time = lastDateTime.getMillis();
                break;
            case -3:
                time = new DateTime(startTime).minusDays(3).withHourOfDay(8).withMinuteOfHour(0).withSecondOfMinute(0).getMillis();
                break;
            case -7:
                time = new DateTime(startTime).minusDays(7).withHourOfDay(8).withMinuteOfHour(0).withSecondOfMinute(0).getMillis();
                break;
            default:
                break;
        }
        return time;
    }

    /**
     * 取消闹钟
     */
    public void cancleAlarm(int id,int type,String desc) {
        // Only the action, component and request code must equal those used when scheduling.
        // FLAG_CANCEL_CURRENT cancels that PendingIntent, and AlarmManager.cancel then removes any
        // alarm whose intent matches.
        Intent alarm = new Intent(ALARM_ACTION, null, TimeApplication.getInstance(), AlarmReceiver.class);
        alarm.putExtra(ALARM_ID, id);
        alarm.putExtra(ALARM_TYPE, type);
        alarm.putExtra(ALARM_DESC, desc);
        PendingIntent pendingIntent ;
        if(type>=0){
            pendingIntent= PendingIntent.getBroadcast(TimeApplication.getInstance(), getRequestCode(id,type), alarm,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }else {
            pendingIntent= PendingIntent.getBroadcast(TimeApplication.getInstance(), getRequestCode(id,type), alarm,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) TimeApplication.getInstance().getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 取消系统闹钟.
     */
    public void cancleSysAlarm(int id, int type, String desc) {
        // Builds the same intent and request code as cancleAlarm, so it removes the same alarm for
        // a given id and type.
        Intent alarm = new Intent(ALARM_ACTION, null, TimeApplication.getInstance(), AlarmReceiver.class);
        alarm.putExtra(ALARM_ID, id);
        alarm.putExtra(ALARM_TYPE, type);
        alarm.putExtra(ALARM_DESC, desc);
        PendingIntent pendingIntent;
        if (type >= 0) {
            pendingIntent = PendingIntent.getBroadcast(
                    TimeApplication.getInstance(), getRequestCode(id, type), alarm,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    TimeApplication.getInstance(), getRequestCode(id, type), alarm,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) TimeApplication.getInstance()
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 根据事件id和类型计算出闹铃requestCode
     */
    public int getRequestCode(int id,int type) {
        // Types lie between -7 and 365, so each event and type get their own code. For example,
        // id 5 with type 7 gives 5007, and id 5 with type -3 gives 4997. It must be computed
        // identically when setting and when cancelling.
        return id * 1000 + type;
    }
}
