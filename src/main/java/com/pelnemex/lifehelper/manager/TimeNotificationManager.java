/*
 * Builds and posts the app's Android notifications: a one-off reminder, a persistent countdown
 * notification kept under one fixed id, and custom pushed messages. The countdown path starts in
 * sendNotification, which fills a fresh RemoteViews through computeTime and showTimeView (which
 * time units appear and their values), initShowEventView (title and date line) and
 * setEventViewTheme (text colours). It then adds the background image and posts the result. The
 * static fields position and mCurrentBitmap are shared across calls so that the background is
 * decoded again only when the entity's background index changes. cancelNotification resets that
 * cache, and on Android 8.0 and above every path registers a channel before posting.
 */
package com.pelnemex.lifehelper.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.SwitchEvent;
import com.pelnemex.lifehelper.jpushMoundle.CustomPushEntity;
import com.pelnemex.lifehelper.receiver.AlarmReceiver;
import com.pelnemex.lifehelper.ui.SplashActivity;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.Calendar;

/**
 * 时间显示通知栏
 */
public class TimeNotificationManager {

    /**
     * Background bitmap last put on the countdown notification; reused as long as the entity's
     * background index equals position.
     */
    private static Bitmap mCurrentBitmap;

    /**
     * Besides the notification id, it serves as the PendingIntent request code and, as a string,
     * the channel id of the countdown notification.
     */
    public static final int NOTIFICATION_ID = 10000001;  // 通知栏id
    /**
     * Background index that mCurrentBitmap was loaded for; -1 means nothing is cached yet, so the
     * first send and any send after cancelNotification load the bitmap.
     */
    private static int position = -1; //背景的position
    /**
     * Written from the entity on every sendNotification and reset to -1 by cancelNotification.
     */
    private static int textcolor_position = -1;              //字体颜色的位置（解决异步问题）

    /**
     * 获得到提醒通知
     *
     * @param context
     * @param day
     * @param title
     */
    @SuppressLint("NewApi")
    public static void getRemindNotify(Context context, int day, String title, String id, int flag) {
        // id must be a decimal integer string, because Integer.valueOf and Integer.parseInt below
        // throw NumberFormatException otherwise, and nothing in this method catches it.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A tap is delivered as a broadcast to AlarmReceiver carrying the reminder id and flag,
        // not as an activity launch.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("flag", flag);
        intent.setAction("com.pelnemex.lifehelper.action.alarm.click");
        // The request code is the reminder id, so each reminder gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
        PendingIntent clickIntent = PendingIntent.getBroadcast(context, Integer.valueOf(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Any day of zero or more gives the "today" title, and a negative day shows its absolute
        // value; for example, day = -3 gives "3天后-重要的提醒".
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentTitle(day >= 0 ? ("今天-重要的提醒") : (Math.abs(day) + "天后-重要的提醒"))
                .setContentText(title)
                .setContentIntent(clickIntent);//触摸响应的事件

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Andorid 8.0之后对通知进行了修改
            String name = "时间通知";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id is the reminder id, so each reminder registers its own channel rather
            // than sharing one.
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(id), name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            //是否在桌面icon右上角展示小红点
            mChannel.setShowBadge(true);
            // 注册通道，注册后除非卸载再安装否则不改变
            nm.createNotificationChannel(mChannel);
            mBuilder.setChannelId(String.valueOf(id));
        }

        // Posting under the reminder id replaces an earlier notification for the same reminder
        // instead of adding a second one.
        nm.notify(Integer.parseInt(id), mBuilder.build());
    }

    // 取消通知
    public static void cancelNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) TimeApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
            // Resetting the cache index means the next sendNotification takes the load branch
            // instead of reusing mCurrentBitmap.
            position = -1;
            textcolor_position = -1;
        } catch (Exception e) {
        }
    }

    // 发送通知
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void sendNotification(EventDataEntity entity) {
        // Any exception is logged and ends the update, and the notification posted earlier stays
        // as it was.
        try {
            CustomLog.e("当前发送的通知最新数据==");
            NotificationManager notificationManager = (NotificationManager) TimeApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews remoteViews = new RemoteViews(TimeApplication.getInstance().getPackageName(), R.layout.view_time_notify);
            // computeTime sets the time fields before initShowEventView sets the title and date
            // line. Both return early on a null entity, but the next field access then throws and
            // the send ends in the catch.
            computeTime(remoteViews, entity);
            initShowEventView(entity, remoteViews);
            // Colors are written into every fresh RemoteViews, since it replaces the posted one
            // whole.
            textcolor_position = entity.textcolor_position;
            setEventViewTheme(entity, remoteViews);

            // The bitmap is fetched only when the index changes; for sends with indexes 3, 3, 5
            // the first loads, the second reuses mCurrentBitmap, and the third loads again.
            if (position != entity.background_position) {
                // position is updated before the load, so if getEventBitmap returns null, later
                // sends with the same index take the else branch and set whatever mCurrentBitmap
                // holds.
                position = entity.background_position;
                Bitmap bitmap = EventManager.getInstance().getEventBitmap(TimeApplication.getInstance(), entity);
                Log.d("aaa1", "returnEventBitmap" + position);
                if (bitmap != null) {
                    // Byte size of a full-screen image at two bytes per pixel; it is 0 when either
                    // screen dimension is 0, and the check below then skips scaling.
                    int screenByte = Tools.getScreenHeight(TimeApplication.getInstance()) * Tools.getScreenWidth(TimeApplication.getInstance()) * 2;
                    if (bitmap.getByteCount() > screenByte && screenByte != 0) {
                        // Each side is multiplied by 7/8 of screenByte/byteCount, done in long
                        // because width times screenByte exceeds int range. For a 1080×1920 screen
                        // (screenByte 4,147,200) and a 2000×3000 ARGB_8888 bitmap (24,000,000
                        // bytes), widthR = 2000·4147200·7/24000000/8 = 302 and heightR = 453.
                        long widthR = (long) bitmap.getWidth() * screenByte * 7L / bitmap.getByteCount() / 8L;
                        long heightR = (long) bitmap.getHeight() * screenByte * 7L / bitmap.getByteCount() / 8L;
                        // Integer division can round a very small ratio down to 0, and
                        // createScaledBitmap rejects a zero width or height, so in that case the
                        // original bitmap is kept.
                        if (widthR != 0 && heightR != 0) {
                            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) widthR, (int) heightR, false);
                            // Once the scaled copy exists, the original is recycled and only the
                            // copy is cached.
                            bitmap.recycle();
                            bitmap = newBitmap;
                        }
                    }
                    mCurrentBitmap = bitmap;
                    remoteViews.setImageViewBitmap(R.id.notify_bg, mCurrentBitmap);
                }
            } else {
                // Every send builds a new RemoteViews, so the cached bitmap must be set again even
                // when nothing changed.
                remoteViews.setImageViewBitmap(R.id.notify_bg, mCurrentBitmap);
            }

            Intent push = new Intent(TimeApplication.getInstance(), SplashActivity.class);
            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across all
            // updates; a tap opens SplashActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(TimeApplication.getInstance(), NOTIFICATION_ID, push, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(TimeApplication.getInstance());
            // Vibration and lights are cleared, so that the frequent updates of this ongoing
            // notification make no alert.
            builder.setLargeIcon(BitmapFactory.decodeResource(TimeApplication.getInstance().getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setVibrate(null)
                    .setVibrate(new long[]{0})
                    .setLights(0, 0, 0)
                    .setDefaults(8)
                    .setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Andorid 8.0之后对通知进行了修改
                String name = "时间通知";
                // Low importance for the countdown channel, unlike the default importance used by
                // the reminder and push channels.
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(String.valueOf(NOTIFICATION_ID), name, importance);
                //是否在桌面icon右上角展示小红点
                mChannel.setShowBadge(true);
                // 注册通道，注册后除非卸载再安装否则不改变
                notificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(String.valueOf(NOTIFICATION_ID));
                // On 8.0 and above the custom layout also goes through the builder; on all
                // versions it is set again on the built Notification below.
                builder.setCustomContentView(remoteViews);
            }

            Notification notification = builder.build();
            notification.contentView = remoteViews;
            // Plain assignment replaces every flag the builder set, including the ongoing flag
            // from setOngoing, leaving only FLAG_NO_CLEAR.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notification.contentIntent = pendingIntent;
            // The fixed id makes each send replace the shown countdown in place.
            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            CustomLog.e("当前发送的通知失败==" + e.toString());
        }
    }

    /**
     * 计算事件时间与当前时间的间隔并显示
     */
    public static void computeTime(RemoteViews view, EventDataEntity entity) {
        // A null entity leaves the views untouched.
        if (entity == null) {
            return;
        }
        long event_time = entity.event_time;
        // Current time is read once, so both the sign test and Tools.compute use the same instant.
        Calendar calendar = Calendar.getInstance();
        Calendar per_event = Calendar.getInstance();
        per_event.setTimeInMillis(event_time);

        // Styles 1 and 2 take the same steps. A future event is passed as (now, event, 0) and a
        // reached or past one as (event, now, 1), so the earlier instant always comes first. An
        // event at exactly now has e_to_no = 0 and takes the second form.
        if (entity.event_style == 1) {             //阳历倒计时
            //比较两个日历日期的大小
            long e_to_no =  per_event.getTimeInMillis() - calendar.getTimeInMillis();
            if (e_to_no > 0) {         //未到事件
                DateEntity dateEntity = Tools.compute(calendar, per_event, 0);   //比较是否是剩余时间，如果是，就比较当前日期 到事件日期
                showTimeView(view, entity, dateEntity, false);
            } else {        //倒计时  获得间隔时间
                DateEntity dateEntity = Tools.compute(per_event, calendar, 1);   //比较是否是剩余时间，如果是，就比较当前日期 到事件日期
                showTimeView(view, entity, dateEntity, false);
            }

        } else if (entity.event_style == 2) {       //阴历倒计时
            //比较两个日历日期的大小
            long e_to_no =  per_event.getTimeInMillis() - calendar.getTimeInMillis();
            if (e_to_no > 0) {//未到事件
                DateEntity dateEntity = Tools.compute(calendar, per_event, 0);   //比较是否是剩余时间，如果是，就比较当前日期 到事件日期
                showTimeView(view, entity, dateEntity, false);
            } else {        //倒计时
                DateEntity dateEntity = Tools.compute(per_event, calendar, 1);   //比较是否是剩余时间，如果是，就比较当前日期 到事件日期
                showTimeView(view, entity, dateEntity, false);
            }
        } else {     //循环倒计时
            long e_to_no =  per_event.getTimeInMillis() - calendar.getTimeInMillis();
            // For the remaining styles, a reached event with a non-zero startEventTime hides every
            // field except time_year_unit, which is reused to show "已完成". Passing isFinish = true
            // makes showTimeView return before it reads the null date.
            if (e_to_no <= 0 && entity.startEventTime != 0) { //证明已经完成了
                view.setViewVisibility(R.id.time_year_value, View.GONE);
                view.setViewVisibility(R.id.time_second_unit, View.GONE);
                view.setViewVisibility(R.id.time_second_value, View.GONE);
                view.setViewVisibility(R.id.time_minute_unit, View.GONE);
                view.setViewVisibility(R.id.time_minute_value, View.GONE);
                view.setViewVisibility(R.id.time_hour_unit, View.GONE);
                view.setViewVisibility(R.id.time_hour_value, View.GONE);
                view.setViewVisibility(R.id.time_day_unit, View.GONE);
                view.setViewVisibility(R.id.time_day_value, View.GONE);
                view.setViewVisibility(R.id.time_month_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_value, View.GONE);
                view.setViewVisibility(R.id.time_year_unit, View.VISIBLE);
                view.setTextViewText(R.id.time_year_unit, "已完成");
                showTimeView(view, entity, null, true);
            } else {
                // A repeating event not yet reached, or reached with startEventTime 0, is computed
                // with its repeat_type and the entity itself.
                DateEntity dateEntity = Tools.compute(calendar, per_event, entity.repeat_type, entity);
                showTimeView(view, entity, dateEntity, false);
            }
        }

    }

    /**
     * Chooses the visible unit fields and their values from entity.showunit: 0 to 3 show one
     * running total (seconds, minutes, hours or days), 4 a day/hour/minute/second breakdown, 5
     * years/months/days, and 6 hours with days folded in. date must be non-null unless isFinish is
     * true; any other showunit value leaves the views unchanged.
     */
    public static void showTimeView(RemoteViews view, EventDataEntity entity, DateEntity date, boolean isFinish) {
        // A finished event keeps the layout that computeTime already set.
        if (isFinish) return;
        switch (entity.showunit) {
            // Cases 0 to 3 hide every other unit and show only the matching all-prefixed total
            // from DateEntity.
            case 0:
                view.setViewVisibility(R.id.time_minute_unit, View.GONE);
                view.setViewVisibility(R.id.time_minute_value, View.GONE);
                view.setViewVisibility(R.id.time_hour_unit, View.GONE);
                view.setViewVisibility(R.id.time_hour_value, View.GONE);
                view.setViewVisibility(R.id.time_day_unit, View.GONE);
                view.setViewVisibility(R.id.time_day_value, View.GONE);
                view.setViewVisibility(R.id.time_year_value, View.GONE);
                view.setViewVisibility(R.id.time_year_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_value, View.GONE);

                //显示秒
                {
                    view.setViewVisibility(R.id.time_second_unit, View.VISIBLE);
                    view.setViewVisibility(R.id.time_second_value, View.VISIBLE);
                    view.setTextViewText(R.id.time_second_value, date.allSeconds + "");
                }
                break;
            case 1:
                view.setViewVisibility(R.id.time_hour_unit, View.GONE);
                view.setViewVisibility(R.id.time_hour_value, View.GONE);
                view.setViewVisibility(R.id.time_day_unit, View.GONE);
                view.setViewVisibility(R.id.time_day_value, View.GONE);
                view.setViewVisibility(R.id.time_year_value, View.GONE);
                view.setViewVisibility(R.id.time_year_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_value, View.GONE);
                view.setViewVisibility(R.id.time_second_unit, View.GONE);
                view.setViewVisibility(R.id.time_second_value, View.GONE);

                //显示分钟
                {
                    view.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                    view.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                    view.setTextViewText(R.id.time_minute_value, date.allMinutes + "");
                }

                break;
            case 2:
                view.setViewVisibility(R.id.time_day_unit, View.GONE);
                view.setViewVisibility(R.id.time_day_value, View.GONE);
                view.setViewVisibility(R.id.time_year_value, View.GONE);
                view.setViewVisibility(R.id.time_year_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_value, View.GONE);
                view.setViewVisibility(R.id.time_second_unit, View.GONE);
                view.setViewVisibility(R.id.time_second_value, View.GONE);
                view.setViewVisibility(R.id.time_minute_unit, View.GONE);
                view.setViewVisibility(R.id.time_minute_value, View.GONE);

                //显示小时
                {
                    view.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                    view.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                    view.setTextViewText(R.id.time_hour_value, date.allHours + "");
                }

                break;
            case 3:
                view.setViewVisibility(R.id.time_year_value, View.GONE);
                view.setViewVisibility(R.id.time_year_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_unit, View.GONE);
                view.setViewVisibility(R.id.time_month_value, View.GONE);
                view.setViewVisibility(R.id.time_second_unit, View.GONE);
                view.setViewVisibility(R.id.time_second_value, View.GONE);
                view.setViewVisibility(R.id.time_minute_unit, View.GONE);
                view.setViewVisibility(R.id.time_minute_value, View.GONE);
                view.setViewVisibility(R.id.time_hour_unit, View.GONE);
                view.setViewVisibility(R.id.time_hour_value, View.GONE);

                //显示天
                {
                    view.setViewVisibility(R.id.time_day_unit, View.VISIBLE);
                    view.setViewVisibility(R.id.time_day_value, View.VISIBLE);
                    view.setTextViewText(R.id.time_day_value, date.allDays + "");
                }

                break;
            case 4:
                //显示时间
                {
                    view.setViewVisibility(R.id.time_second_unit, View.VISIBLE);
                    view.setViewVisibility(R.id.time_second_value, View.VISIBLE);
                    view.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                    view.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                    view.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                    view.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                    view.setViewVisibility(R.id.time_year_value, View.GONE);
                    view.setViewVisibility(R.id.time_year_unit, View.GONE);
                    view.setViewVisibility(R.id.time_month_unit, View.GONE);
                    view.setViewVisibility(R.id.time_month_value, View.GONE);

                    // Leading zero units are hidden in a cascade while seconds always stay. For 0d
                    // 0h 5m 12s only minutes and seconds show. For 2d 0h 0m 3s all four show,
                    // because only leading zeros are hidden.
                    if (date.days == 0) {
                        view.setViewVisibility(R.id.time_day_unit, View.GONE);
                        view.setViewVisibility(R.id.time_day_value, View.GONE);

                        if (date.hours == 0) {        //如果不存在小时，则隐藏
                            view.setViewVisibility(R.id.time_hour_unit, View.GONE);
                            view.setViewVisibility(R.id.time_hour_value, View.GONE);

                            if (date.minutes == 0) {   //如果不存在分钟，则隐藏
                                view.setViewVisibility(R.id.time_minute_unit, View.GONE);
                                view.setViewVisibility(R.id.time_minute_value, View.GONE);
                            } else {
                                view.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                                view.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                            }
                        } else {
                            view.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                            view.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                        }

                    } else {
                        view.setViewVisibility(R.id.time_day_unit, View.VISIBLE);
                        view.setViewVisibility(R.id.time_day_value, View.VISIBLE);
                    }

                    // Texts are written for all four units even when hidden, so every visible
                    // field has its value.
                    view.setTextViewText(R.id.time_day_value, date.days + "");
                    view.setTextViewText(R.id.time_hour_value, date.hours + "");
                    view.setTextViewText(R.id.time_minute_value, date.minutes + "");
                    view.setTextViewText(R.id.time_second_value, date.seconds + "");
                }
                break;
            case 5:
                //隐藏的字段

                view.setViewVisibility(R.id.time_second_unit, View.GONE);
                view.setViewVisibility(R.id.time_second_value, View.GONE);
                view.setViewVisibility(R.id.time_minute_unit, View.GONE);
                view.setViewVisibility(R.id.time_minute_value, View.GONE);
                view.setViewVisibility(R.id.time_hour_unit, View.GONE);
                view.setViewVisibility(R.id.time_hour_value, View.GONE);
                view.setViewVisibility(R.id.time_year_value, View.VISIBLE);
                view.setViewVisibility(R.id.time_year_unit, View.VISIBLE);
                view.setViewVisibility(R.id.time_month_unit, View.VISIBLE);
                view.setViewVisibility(R.id.time_month_value, View.VISIBLE);
                view.setViewVisibility(R.id.time_day_value, View.VISIBLE);
                view.setViewVisibility(R.id.time_day_unit, View.VISIBLE);

                {
                    // Year is hidden when zero, and month is hidden only when year is also zero;
                    // day always shows. For 0y 0m 12d only the day shows; for 1y 0m 3d year, month
                    // (0) and day all show.
                    if (date.year_num == 0) {        //如果不存在年，则隐藏
                        view.setViewVisibility(R.id.time_year_value, View.GONE);
                        view.setViewVisibility(R.id.time_year_unit, View.GONE);

                        if (date.month_num == 0) {   //如果不存在月，则隐藏
                            view.setViewVisibility(R.id.time_month_unit, View.GONE);
                            view.setViewVisibility(R.id.time_month_value, View.GONE);
                        } else {
                            view.setViewVisibility(R.id.time_month_unit, View.VISIBLE);
                            view.setViewVisibility(R.id.time_month_value, View.VISIBLE);
                        }

                    } else {
                        view.setViewVisibility(R.id.time_year_value, View.VISIBLE);
                        view.setViewVisibility(R.id.time_year_unit, View.VISIBLE);
                    }

                    view.setTextViewText(R.id.time_day_value, date.day_num + "");
                    view.setTextViewText(R.id.time_year_value, date.year_num + "");
                    view.setTextViewText(R.id.time_month_value, date.month_num + "");
                }
                break;
            case 6:
                //显示时间字段
                {
                    //显示时间
                    {
                        view.setViewVisibility(R.id.time_second_unit, View.VISIBLE);
                        view.setViewVisibility(R.id.time_second_value, View.VISIBLE);
                        view.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                        view.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                        view.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                        view.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                        view.setViewVisibility(R.id.time_year_value, View.GONE);
                        view.setViewVisibility(R.id.time_year_unit, View.GONE);
                        view.setViewVisibility(R.id.time_month_unit, View.GONE);
                        view.setViewVisibility(R.id.time_month_value, View.GONE);
                        view.setViewVisibility(R.id.time_day_unit, View.GONE);
                        view.setViewVisibility(R.id.time_day_value, View.GONE);
                        // The day field is always hidden here, and hour and minute are hidden as
                        // leading zeros only when days is 0; otherwise the folded hour total is at
                        // least 24 and both stay visible.
                        if (date.days == 0) {
                            if (date.hours == 0) {        //如果不存在小时，则隐藏
                                view.setViewVisibility(R.id.time_hour_unit, View.GONE);
                                view.setViewVisibility(R.id.time_hour_value, View.GONE);

                                if (date.minutes == 0) {   //如果不存在分钟，则隐藏
                                    view.setViewVisibility(R.id.time_minute_unit, View.GONE);
                                    view.setViewVisibility(R.id.time_minute_value, View.GONE);
                                } else {
                                    view.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                                    view.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                                }
                            } else {
                                view.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                                view.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                            }
                        }
                        // Days are folded into hours; for example, 1 day 3 hours shows 27.
                        view.setTextViewText(R.id.time_hour_value, (date.days * 24 + date.hours) + "");
                        view.setTextViewText(R.id.time_minute_value, date.minutes + "");
                        view.setTextViewText(R.id.time_second_value, date.seconds + "");
                    }
                }
                break;
        }
    }


    private static void setEventViewTheme(EventDataEntity item, RemoteViews mItemView) {
        // The text colour comes from the palette entry at the entity's textcolor_position.
        int textColor = Tools.getColor(EventManager.getInstance().getColor(item.textcolor_position));

        int dimColor = textColor;

        // The RGB bits are kept and the alpha is replaced with 0x99 (153 of 255); for example,
        // 0xFF3366CC becomes 0x993366CC.
        dimColor = dimColor & 0x00ffffff; //使透明度归零

        dimColor = dimColor | 0x99000000;

        // The unit label and date line use the dimmed colour, while the title and every time field
        // use the full colour.
        mItemView.setTextColor(R.id.notify_unit, dimColor);
        mItemView.setTextColor(R.id.notify_title, textColor);
        mItemView.setTextColor(R.id.notify_day_time, dimColor);

        mItemView.setTextColor(R.id.time_year_value, textColor);
        mItemView.setTextColor(R.id.time_second_unit, textColor);
        mItemView.setTextColor(R.id.time_second_value, textColor);
        mItemView.setTextColor(R.id.time_minute_unit, textColor);
        mItemView.setTextColor(R.id.time_minute_value, textColor);
        mItemView.setTextColor(R.id.time_hour_unit, textColor);
        mItemView.setTextColor(R.id.time_hour_value, textColor);
        mItemView.setTextColor(R.id.time_day_unit, textColor);
        mItemView.setTextColor(R.id.time_day_value, textColor);
        mItemView.setTextColor(R.id.time_month_unit, textColor);
        mItemView.setTextColor(R.id.time_month_value, textColor);
        mItemView.setTextColor(R.id.time_year_unit, textColor);
    }


    private static void initShowEventView(EventDataEntity item, RemoteViews mItemView) {
        // A null entity leaves the title and date line untouched.
        if (item == null) return;

        long event_time = item.event_time;
        Calendar calendar = Calendar.getInstance();
        Calendar per_event = Calendar.getInstance();
        per_event.setTimeInMillis(event_time);

        // The unit label follows showunit, the same value that decides which fields showTimeView
        // shows.
        mItemView.setTextViewText(R.id.notify_unit, EventManager.getInstance().getUnit(item.showunit));
        // The suffix text is added to the title unless the stored config_alradyalso value equals
        // 2.
        boolean alradyAlso = SharePreferenceUtils.getInstance().getConfig("config_alradyalso") != 2;

        int year = per_event.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added before the date parts go to
        // DataUtils.getDayOfWeek.
        int month = per_event.get(Calendar.MONTH) + 1;
        int day = per_event.get(Calendar.DAY_OF_MONTH);
        int hours = per_event.get(Calendar.HOUR_OF_DAY);   //小时
        int minutes = per_event.get(Calendar.MINUTE); //分钟
        String week = DataUtils.getDayOfWeek(year, month, day);

        if (item.event_style == 1) {        //展示阴历日期

            // The event instant is converted to a lunar date. Its year drives the traditional and
            // animal names, and its month and day give the names joined below.
            CalendarUtils rili_entity = CalendarUtils.solar2Lunar(per_event);
            StringBuilder sb = new StringBuilder();

            String chineseTianGan = CalendarUtils.getTraditionalYearName(rili_entity.getYear());   //传统日期
            String chineseDiZhi = String.valueOf(CalendarUtils.getAnimalYearName(rili_entity.getYear()));   //属相

            //生成字符串
            String monthName = rili_entity.getMonthName(rili_entity.getMonth()) + "月";
            String dayName = rili_entity.getDayName(rili_entity.getDate());
            String monthDayName = monthName + dayName;

            if (rili_entity != null) {
                sb.append(rili_entity.getYear());
                sb.append(chineseTianGan);
                sb.append(chineseDiZhi);
                sb.append("年");
                // "闰" is placed before the month name only when the converted month is a leap
                // month.
                if (rili_entity.isLeapMonth()) {
                    sb.append("闰");
                }
                sb.append(monthDayName);
                sb.append(" ");
                // The line ends with the event's hour and minute from the solar calendar and the
                // weekday worked out above.
                sb.append(Tools.getTimeTwoLength(hours));
                sb.append(":");
                sb.append(Tools.getTimeTwoLength(minutes));
                sb.append(" " + week);
            }
            mItemView.setTextViewText(R.id.notify_title, item.title + (alradyAlso ? (" 还有") : ("")));
            mItemView.setTextViewText(R.id.notify_day_time, sb.toString());

        } else if (item.event_style == 2) {        //展示阳历日期

            // Style 2 sets only the title; notify_day_time keeps whatever text the layout gives
            // it.
            mItemView.setTextViewText(R.id.notify_title, item.title + (alradyAlso ? (" 已经") : ("")));

        } else {        //循环日期

            // For the other styles, the title suffix and date line come from TimeUtils, using the
            // same alradyAlso setting.
            String time_tip = TimeUtils.getTimeTip(item, alradyAlso, true);
            mItemView.setTextViewText(R.id.notify_title, item.title + time_tip);

            String showTime = TimeUtils.getShowTime(item);
            mItemView.setTextViewText(R.id.notify_day_time, showTime);
        }
    }


    public static void customNotifyShow(Context context, CustomPushEntity entity) {

        // A null entity posts nothing.
        if (entity == null)
            return;
        try {
            // Milliseconds since midnight UTC, from 0 to 86,399,999, so it fits in an int; for
            // example, 13:00:00.000 UTC gives 46,800,000. It serves as request code, channel id
            // and notification id, so pushes at different instants within a day each get their own
            // notification.
            long time = System.currentTimeMillis() % (1000 * 60 * 60 * 24);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notify);
            SwitchEvent switchEvent = new SwitchEvent();
            switchEvent.pushEntity = entity;
            Intent intent = new Intent(context, SplashActivity.class);
            // The push entity travels to SplashActivity wrapped in a SwitchEvent under the
            // "switch_key" extra.
            intent.putExtra("switch_key", switchEvent);
            CustomLog.e("当前获取到的push数据==" + switchEvent.toString());
            // A distinct request code per push keeps each PendingIntent separate, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier push.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) time, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setTextViewText(R.id.notify_title, entity.title);
            remoteViews.setTextViewText(R.id.notify_content, entity.content);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(TimeApplication.getInstance());
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setVibrate(null)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setLights(0, 0, 0)
                    .setDefaults(8)
                    .setWhen(System.currentTimeMillis());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Andorid 8.0之后对通知进行了修改
                String name = "吉祥日历";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // Each push registers a new channel whose id is the time value.
                NotificationChannel mChannel = new NotificationChannel(String.valueOf(time), name, importance);
                //是否在桌面icon右上角展示小红点
                mChannel.setShowBadge(true);
                // 注册通道，注册后除非卸载再安装否则不改变
                notificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(String.valueOf(time));
                builder.setCustomContentView(remoteViews);
            }

            Notification notification = builder.build();
            // After build, defaults are set to sound only and flags are replaced by
            // FLAG_AUTO_CANCEL, so a tap removes the notification.
            notification.defaults = Notification.DEFAULT_SOUND;//声音默认
            notification.contentView = remoteViews;
            notification.contentIntent = pendingIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动取消
            // Any exception above ends the method with nothing posted and nothing logged.
            notificationManager.notify((int) time, notification);
        } catch (Exception e) {

        }

    }
}
