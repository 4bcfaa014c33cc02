/*
 * Builds and pushes the home-screen widget for a countdown or count-up event. onUpdate reads each
 * widget's stored event by its id and hands it to updateAppWidget. That method fills a fresh
 * RemoteViews in steps: computeTime picks the elapsed or remaining span and showTimeView shows its
 * fields, initShowEventView writes the unit, title and date line, and updateTheme applies the text
 * colors. A background is then chosen and a tap action bound, and the finished views go to
 * AppWidgetManager in one call. The methods on this update path are static, so they can be called
 * without a provider instance.
 */
package com.pelnemex.lifehelper.customwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.calendar.CalendarUtils;
import com.pelnemex.lifehelper.calendar.DataUtils;
import com.pelnemex.lifehelper.entity.DateEntity;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.NativeEventEntity;
import com.pelnemex.lifehelper.entity.SwitchEvent;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.SplashActivity;
import com.pelnemex.lifehelper.utils.CustomLog;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.TimeUtils;
import com.pelnemex.lifehelper.utils.Tools;

import java.util.Calendar;

public class EventWidget extends AppWidgetProvider {

    private int textcolor_position = -1;

    /**
     * Renders one widget from its event entity. It is static and synchronized on the class, so
     * calls from onUpdate and any other caller run one at a time. A null entity leaves the widget
     * untouched, because the method returns before any view is built or sent.
     */
    public static synchronized void updateAppWidget(final Context context, AppWidgetManager appWidgetManager,
                                                    int appWidgetId, EventDataEntity entity) {
        if (entity == null) {
            return;
        }

        // A new RemoteViews is built on every call, so every visibility, text and image the widget
        // should show has to be set again below.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.event_widget);
        computeTime(views, entity);
        initShowEventView(entity, views);
        updateTheme(entity, views);
        // An isTrans of -1 hides the background view entirely; any other value picks one of the
        // background sources below.
        if (entity.isTrans == -1) {
            views.setViewVisibility(R.id.eventWidget_bg, View.GONE);
        }else{
            // Background type 0 means either a bitmap drawn by the program or the user's photo or
            // a preset; any other type loads the event's bitmap from EventManager.
            if (entity.event_background_type == 0) {
                if(Tools.IsProgramDrawEvent(entity)) {
                    // Byte budget of six bytes per screen pixel; for a 1080x1920 screen that is
                    // 12,441,600 bytes. A zero result disables the shrinking below.
                    int maxMem = Tools.getScreenHeight(context) * Tools.getScreenWidth(context) * 6;
                    // The drawn bitmap is requested at full screen width and a third of screen
                    // height, both measured on the application context.
                    Bitmap bitmap = Tools.returnEventSizeBitmap(TimeApplication.getInstance(), entity, Tools.getScreenWidth(TimeApplication.getInstance()), Tools.getScreenHeight(TimeApplication.getInstance())/3);
                    if (bitmap != null) {
                        // Shrink the bitmap so it stays within the widget's memory budget
                        if (bitmap.getByteCount() > maxMem && maxMem != 0) {
                            // Each side is multiplied by maxMem/byteCount and then by 7/8 in long
                            // arithmetic, truncating at each division. With the 1080x1920 budget
                            // and a 4000x3000 ARGB_8888 bitmap of 48,000,000 bytes, width is
                            // 4000*12441600*7/48000000 = 7257, then /8 = 907, and height comes to
                            // 680.
                            long width = (long) bitmap.getWidth() * maxMem * 7L / bitmap.getByteCount() / 8L;
                            long height = (long) bitmap.getHeight() * maxMem * 7L / bitmap.getByteCount() / 8L;

                            // A zero side would make createScaledBitmap throw, so a ratio too
                            // small to give at least one pixel keeps the original bitmap.
                            if (width != 0 && height != 0) {
                                Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
                                // Once the scaled copy exists, the original's pixel memory is
                                // freed with recycle and only the scaled copy is used from here
                                // on.
                                bitmap.recycle();
                                bitmap = newbitmap;
                            }
                        }
                        views.setImageViewBitmap(R.id.eventWidget_bg, bitmap);
                    }
                }else {
                    // Position 0 selects the user's own photo from backGroundPath; every other
                    // position maps to a preset drawable resource.
                    if (entity.background_position == 0) {
                        // A null or empty path sets no image, so the background view shows only
                        // what the layout gives it.
                        if (entity.backGroundPath != null && !"".equals(entity.backGroundPath)) {
                            int maxMem = Tools.getScreenHeight(context) * Tools.getScreenWidth(context) * 6;
                            // returnRotatePhoto loads the photo from the path; a null result skips
                            // setting any image.
                            Bitmap bitmap = Tools.returnRotatePhoto(entity.backGroundPath);
                            if (bitmap != null) {
                                if (bitmap.getByteCount() > maxMem && maxMem != 0) {
                                    // Here the ratio is taken in integer division before the 0.75f
                                    // factor, so it truncates first. With the same 4000x3000
                                    // bitmap and 12,441,600-byte budget, 4000*12441600/48000000 =
                                    // 1036, times 0.75 gives 777 wide; for height 777 times 0.75
                                    // gives 582.
                                    long width = (long) ((long) bitmap.getWidth() * maxMem / bitmap.getByteCount() * 0.75f);
                                    long height = (long) ((long) bitmap.getHeight() * maxMem / bitmap.getByteCount() * 0.75f);

                                    CustomLog.e("当前新的高宽==" + width + " ==" + height);
                                    CustomLog.e("当前新的高宽==1" + bitmap.getWidth() + " ==" + bitmap.getHeight());
                                    if (width != 0 && height != 0) {
                                        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
                                        bitmap.recycle();
                                        bitmap = newbitmap;
                                    }
                                }
                                views.setImageViewBitmap(R.id.eventWidget_bg, bitmap);
                            }
                        }
                    } else {
                        // setBackgroundResource is invoked by name on the remote view, with the
                        // drawable id that EventManager returns for the chosen position.
                        views.setInt(R.id.eventWidget_bg, "setBackgroundResource", EventManager.getInstance().getWidgetBackGround(entity.background_position));
                    }
                }
            } else {
                // Non-zero background types take the event bitmap from EventManager and shrink it
                // with the same 0.75 rule as the photo branch.
                Bitmap bitmap = EventManager.getInstance().getEventBitmap(TimeApplication.getInstance(), entity);
                int maxMem = Tools.getScreenHeight(context) * Tools.getScreenWidth(context) * 6;
                if (bitmap != null) {
                    if (bitmap.getByteCount() > maxMem && maxMem != 0) {
                        long width = (long) ((long) bitmap.getWidth() * maxMem / bitmap.getByteCount() * 0.75f);
                        long height = (long) ((long) bitmap.getHeight() * maxMem / bitmap.getByteCount() * 0.75f);

                        CustomLog.e("当前新的高宽==" + width + " ==" + height);
                        CustomLog.e("当前新的高宽==1" + bitmap.getWidth() + " ==" + bitmap.getHeight());
                        if (width != 0 && height != 0) {
                            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false);
                            bitmap.recycle();
                            bitmap = newbitmap;
                        }
                    }
                    views.setImageViewBitmap(R.id.eventWidget_bg, bitmap);
                }
            }
            // The background is made visible in every non-transparent case, even when no bitmap or
            // resource was set above.
            views.setViewVisibility(R.id.eventWidget_bg, View.VISIBLE);
        }

        // A tap on the widget opens SplashActivity with a SwitchEvent that marks the launch as
        // coming from a widget and carries this widget's id.
        Intent intent = new Intent(context, SplashActivity.class);
        SwitchEvent switchEvent = new SwitchEvent();
        NativeEventEntity nativeEventEntity = new NativeEventEntity();
        nativeEventEntity.native_type = NativeEventEntity.Native_type.WIDGET;
        nativeEventEntity.widgetId = appWidgetId;
        CustomLog.e("当前的widgetId =" + appWidgetId);
        switchEvent.nativeEventEntity = nativeEventEntity;
        // This putExtra overload needs SwitchEvent to be Serializable or Parcelable; the receiver
        // reads it back under the switch_key name.
        intent.putExtra("switch_key", switchEvent);
        // The widget id is the request code, so each widget gets its own PendingIntent. Extras are
        // not part of PendingIntent identity, so with one shared code FLAG_UPDATE_CURRENT would
        // give every widget the extras of the last one updated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);

        // Any exception from the manager is caught and dropped, so one failing widget does not
        // stop onUpdate from rendering the rest.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }catch (Exception e){
        }

    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Each id is rendered from the entity stored for it in preferences; if that lookup yields
        // null, updateAppWidget returns without changing that widget.
        for (int appWidgetId : appWidgetIds) {
            EventDataEntity entity = SharePreferenceUtils.getInstance().getWidgetEntity(appWidgetId);
            updateAppWidget(context, appWidgetManager, appWidgetId, entity);
        }
    }

    /**
     * Chooses how the span between now and event_time is computed, then forwards it to
     * showTimeView. A null entity does nothing.
     */
    public static void computeTime(RemoteViews views, EventDataEntity entity) {
        if (entity == null) {
            return;
        }
        long targetTime = entity.event_time;

        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(targetTime);

        // Styles 1 and 2 always count the absolute gap: the earlier instant is passed first, with
        // 0 when the target is still ahead and 1 when it has passed, and no repeat rule is
        // applied.
        if (entity.event_style == 1) {
            DateEntity dateEntity;
            if (target.getTimeInMillis() > now.getTimeInMillis()) {
                dateEntity = Tools.compute(now, target, 0);
            } else {
                dateEntity = Tools.compute(target, now, 1);
            }
            showTimeView(views, entity, dateEntity, false);
            return;
        }else if (entity.event_style == 2) {
            DateEntity dateEntity;
            if (target.getTimeInMillis() > now.getTimeInMillis()) {
                dateEntity = Tools.compute(now, target, 0);
            } else {
                dateEntity = Tools.compute(target, now, 1);
            }
            showTimeView(views, entity, dateEntity, false);
            return;
        }

        // For other styles, a target at or before now with a non-zero startEventTime counts as
        // finished: every counter field is hidden and only time_year_unit stays visible, reused to
        // hold the completion text.
        if (target.getTimeInMillis() <= now.getTimeInMillis()
                && entity.startEventTime != 0) {
            views.setViewVisibility(R.id.time_year_value, View.GONE);
            views.setViewVisibility(R.id.time_second_unit, View.GONE);
            views.setViewVisibility(R.id.time_second_value, View.GONE);
            views.setViewVisibility(R.id.time_minute_unit, View.GONE);
            views.setViewVisibility(R.id.time_minute_value, View.GONE);
            views.setViewVisibility(R.id.time_hour_unit, View.GONE);
            views.setViewVisibility(R.id.time_hour_value, View.GONE);
            views.setViewVisibility(R.id.time_day_unit, View.GONE);
            views.setViewVisibility(R.id.time_day_value, View.GONE);
            views.setViewVisibility(R.id.time_month_unit, View.GONE);
            views.setViewVisibility(R.id.time_month_value, View.GONE);
            views.setViewVisibility(R.id.time_year_unit, View.VISIBLE);
            views.setTextViewText(R.id.time_year_unit, "已完成");

            // hasFinish true makes showTimeView return at once, so the completion layout set above
            // is not overwritten.
            showTimeView(views, entity, null, true);
            return;
        }
        // Otherwise the span comes from the four-argument Tools.compute, which also takes the
        // repeat_type and the entity itself.
        DateEntity dateEntity = Tools.compute(now, target,
                entity.repeat_type, entity);
        showTimeView(views, entity, dateEntity, false);
    }

    /**
     * Shows the span in the unit chosen by entity.showunit: each case hides the fields it does not
     * use and sets the text of the rest. dateEntity must be non-null whenever hasFinish is false,
     * since every case reads it; an unknown showunit leaves visibilities and texts as the layout
     * defines them.
     */
    public static void showTimeView(RemoteViews views, EventDataEntity entity,
                                    DateEntity dateEntity, boolean hasFinish) {
        if (hasFinish) {
            return;
        }
        switch (entity.showunit) {
            // Cases 0 to 3 each show a single running total, in turn allSeconds, allMinutes,
            // allHours and allDays, with every other field hidden.
            case 0:
                views.setViewVisibility(R.id.time_minute_unit, View.GONE);
                views.setViewVisibility(R.id.time_minute_value, View.GONE);
                views.setViewVisibility(R.id.time_hour_unit, View.GONE);
                views.setViewVisibility(R.id.time_hour_value, View.GONE);
                views.setViewVisibility(R.id.time_day_unit, View.GONE);
                views.setViewVisibility(R.id.time_day_value, View.GONE);
                views.setViewVisibility(R.id.time_year_value, View.GONE);
                views.setViewVisibility(R.id.time_year_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_value, View.GONE);

                views.setViewVisibility(R.id.time_second_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_second_value, View.VISIBLE);
                views.setTextViewText(R.id.time_second_value, dateEntity.allSeconds + "");
                break;
            case 1:
                views.setViewVisibility(R.id.time_hour_unit, View.GONE);
                views.setViewVisibility(R.id.time_hour_value, View.GONE);
                views.setViewVisibility(R.id.time_day_unit, View.GONE);
                views.setViewVisibility(R.id.time_day_value, View.GONE);
                views.setViewVisibility(R.id.time_year_value, View.GONE);
                views.setViewVisibility(R.id.time_year_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_value, View.GONE);
                views.setViewVisibility(R.id.time_second_unit, View.GONE);
                views.setViewVisibility(R.id.time_second_value, View.GONE);

                views.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                views.setTextViewText(R.id.time_minute_value, dateEntity.allMinutes + "");
                break;
            case 2:
                views.setViewVisibility(R.id.time_day_unit, View.GONE);
                views.setViewVisibility(R.id.time_day_value, View.GONE);
                views.setViewVisibility(R.id.time_year_value, View.GONE);
                views.setViewVisibility(R.id.time_year_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_value, View.GONE);
                views.setViewVisibility(R.id.time_second_unit, View.GONE);
                views.setViewVisibility(R.id.time_second_value, View.GONE);
                views.setViewVisibility(R.id.time_minute_unit, View.GONE);
                views.setViewVisibility(R.id.time_minute_value, View.GONE);

                views.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                views.setTextViewText(R.id.time_hour_value, dateEntity.allHours + "");
                break;
            case 3:
                views.setViewVisibility(R.id.time_year_value, View.GONE);
                views.setViewVisibility(R.id.time_year_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_value, View.GONE);
                views.setViewVisibility(R.id.time_second_unit, View.GONE);
                views.setViewVisibility(R.id.time_second_value, View.GONE);
                views.setViewVisibility(R.id.time_minute_unit, View.GONE);
                views.setViewVisibility(R.id.time_minute_value, View.GONE);
                views.setViewVisibility(R.id.time_hour_unit, View.GONE);
                views.setViewVisibility(R.id.time_hour_value, View.GONE);

                views.setViewVisibility(R.id.time_day_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_day_value, View.VISIBLE);
                views.setTextViewText(R.id.time_day_value, dateEntity.allDays + "");
                break;
            // Case 4 shows days, hours, minutes and seconds, dropping leading zero units: days 0,
            // hours 0, minutes 5 and seconds 3 shows only 5 minutes 3 seconds. Once a larger unit
            // is non-zero, smaller ones stay visible even at zero, and seconds are always shown.
            case 4:
                views.setViewVisibility(R.id.time_second_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_second_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_year_value, View.GONE);
                views.setViewVisibility(R.id.time_year_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_value, View.GONE);
                if (dateEntity.days == 0) {
                    views.setViewVisibility(R.id.time_day_unit, View.GONE);
                    views.setViewVisibility(R.id.time_day_value, View.GONE);

                    if (dateEntity.hours == 0) {
                        views.setViewVisibility(R.id.time_hour_unit, View.GONE);
                        views.setViewVisibility(R.id.time_hour_value, View.GONE);

                        if (dateEntity.minutes == 0) {
                            views.setViewVisibility(R.id.time_minute_unit, View.GONE);
                            views.setViewVisibility(R.id.time_minute_value, View.GONE);
                        } else {
                            views.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                            views.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                        }
                    } else {
                        views.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                        views.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                    }
                } else {
                    views.setViewVisibility(R.id.time_day_unit, View.VISIBLE);
                    views.setViewVisibility(R.id.time_day_value, View.VISIBLE);
                }
                // All four texts are set whatever their visibility, so hidden fields still carry
                // the current values.
                views.setTextViewText(R.id.time_day_value, dateEntity.days + "");
                views.setTextViewText(R.id.time_hour_value, dateEntity.hours + "");
                views.setTextViewText(R.id.time_minute_value, dateEntity.minutes + "");
                views.setTextViewText(R.id.time_second_value, dateEntity.seconds + "");
                break;
            // Case 5 shows years, months and days, hiding leading zero units the same way; the day
            // field is always shown, and months stay visible whenever years are non-zero, even at
            // zero.
            case 5:
                views.setViewVisibility(R.id.time_second_unit, View.GONE);
                views.setViewVisibility(R.id.time_second_value, View.GONE);
                views.setViewVisibility(R.id.time_minute_unit, View.GONE);
                views.setViewVisibility(R.id.time_minute_value, View.GONE);
                views.setViewVisibility(R.id.time_hour_unit, View.GONE);
                views.setViewVisibility(R.id.time_hour_value, View.GONE);
                views.setViewVisibility(R.id.time_year_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_year_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_month_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_month_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_day_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_day_unit, View.VISIBLE);
                if (dateEntity.year_num == 0) {
                    views.setViewVisibility(R.id.time_year_value, View.GONE);
                    views.setViewVisibility(R.id.time_year_unit, View.GONE);

                    if (dateEntity.month_num == 0) {
                        views.setViewVisibility(R.id.time_month_unit, View.GONE);
                        views.setViewVisibility(R.id.time_month_value, View.GONE);
                    } else {
                        views.setViewVisibility(R.id.time_month_unit, View.VISIBLE);
                        views.setViewVisibility(R.id.time_month_value, View.VISIBLE);
                    }
                } else {
                    views.setViewVisibility(R.id.time_year_value, View.VISIBLE);
                    views.setViewVisibility(R.id.time_year_unit, View.VISIBLE);
                }
                views.setTextViewText(R.id.time_day_value, dateEntity.day_num + "");
                views.setTextViewText(R.id.time_year_value, dateEntity.year_num + "");
                views.setTextViewText(R.id.time_month_value, dateEntity.month_num + "");
                break;
            // Case 6 folds days into hours, so 2 days and 3 hours displays 51 hours, followed by
            // minutes and seconds; the day, month and year fields are hidden.
            case 6:
                views.setViewVisibility(R.id.time_second_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_second_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_minute_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_minute_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_hour_unit, View.VISIBLE);
                views.setViewVisibility(R.id.time_hour_value, View.VISIBLE);
                views.setViewVisibility(R.id.time_year_value, View.GONE);
                views.setViewVisibility(R.id.time_year_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_unit, View.GONE);
                views.setViewVisibility(R.id.time_month_value, View.GONE);
                views.setViewVisibility(R.id.time_day_unit, View.GONE);
                views.setViewVisibility(R.id.time_day_value, View.GONE);
                views.setTextViewText(R.id.time_hour_value, (dateEntity.days * 24 + dateEntity.hours)
                        + "");
                views.setTextViewText(R.id.time_minute_value, dateEntity.minutes + "");
                views.setTextViewText(R.id.time_second_value, dateEntity.seconds + "");
                break;

            default:
                break;
        }

    }

    /**
     * Colors the title and the counter fields with the event's chosen color at full strength, and
     * the unit label and date line with the same RGB at a fixed lower alpha.
     */
    private static void updateTheme(EventDataEntity entity, RemoteViews views) {
        int textColor = Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position));
        // Keeps the RGB bits and forces alpha to 0x99, which is 153 of 255 or about 60% opaque;
        // for example 0xFF336699 becomes 0x99336699.
        textColor = (textColor & 0x00ffffff) | 0x99000000;
        views.setTextColor(R.id.notify_unit, textColor);

        // The title gets a fresh color lookup, not the dimmed textColor.
        views.setTextColor(R.id.notify_title, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.notify_day_time, textColor);

        views.setTextColor(R.id.time_year_value, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_second_unit, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_second_value, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_minute_unit, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_minute_value, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_hour_unit, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_hour_value, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_day_unit, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_day_value, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_month_unit, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_month_value, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
        views.setTextColor(R.id.time_year_unit, Tools.getColor(EventManager.getInstance().getColor(entity.textcolor_position)));
    }

    /**
     * Writes the unit label, the title with its suffix and, for most styles, the date line beneath
     * it. A null entity does nothing.
     */
    private static void initShowEventView(EventDataEntity entity, RemoteViews views) {
        if (entity == null) {
            return;
        }
        long eventTime = entity.event_time;

        Calendar now = Calendar.getInstance();
        Calendar eventCalendr = Calendar.getInstance();
        eventCalendr.setTimeInMillis(eventTime);

        views.setTextViewText(R.id.notify_unit, EventManager.getInstance().getUnit(entity.showunit));

        // A config_alradyalso value of 2 suppresses the suffix appended to the title in styles 1
        // and 2.
        boolean isShowNum = SharePreferenceUtils.getInstance().getConfig("config_alradyalso") != 2;

        int year = eventCalendr.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before the weekday lookup; a March event
        // gives month 3.
        int month = eventCalendr.get(Calendar.MONTH) + 1;
        int day = eventCalendr.get(Calendar.DAY_OF_MONTH);
        int hour = eventCalendr.get(Calendar.HOUR_OF_DAY);
        int minute = eventCalendr.get(Calendar.MINUTE);
        String dayofweek = DataUtils.getDayOfWeek(year, month, day);

        // Style 1 shows the event date in the lunar calendar: lunar year number, its traditional
        // name and animal, a year marker, an optional leap-month marker, the month and day names,
        // HH:mm and the weekday.
        if (entity.event_style == 1) {
            CalendarUtils lunarCalendar = CalendarUtils.solar2Lunar(eventCalendr);
            StringBuilder time = new StringBuilder();

            String lunarName = CalendarUtils.getTraditionalYearName(lunarCalendar.getYear());
            String animal = String.valueOf(CalendarUtils.getAnimalYearName(lunarCalendar.getYear()));
            String lunarMonthDay = lunarCalendar.getMonthName(lunarCalendar.getMonth()) + "月" + lunarCalendar.getDayName(lunarCalendar.getDate());
            if (lunarCalendar != null) {
                time.append(lunarCalendar.getYear() + "").append(lunarName)
                        .append(animal)
                        .append("年");

                if (lunarCalendar.isLeapMonth())
                    time.append("闰");
                time.append(lunarMonthDay);

                time.append(" ").append(Tools.getTimeTwoLength(hour))
                        .append(":").append(Tools.getTimeTwoLength(minute));
                time.append(" " + dayofweek);
            }

            // The title suffix depends on whether the event is still ahead of now or already past.
            if (eventCalendr.getTimeInMillis() > now.getTimeInMillis()) {
                views.setTextViewText(R.id.notify_title, entity.title + (isShowNum ? " 还有" : ""));
            } else {
                views.setTextViewText(R.id.notify_title, entity.title + (isShowNum ? " 已经" : ""));
            }

            views.setTextViewText(R.id.notify_day_time, time.toString());
        }else if(entity.event_style == 2){
            views.setTextViewText(R.id.notify_title, entity.title + (isShowNum ? " 已经" : ""));
        } else {
            // All other styles take both the title suffix and the date line from TimeUtils.
            String tip = TimeUtils.getTimeTip(entity, true, false);

            views.setTextViewText(R.id.notify_title, entity.title + tip);
            views.setTextViewText(R.id.notify_day_time, TimeUtils.getShowTime(entity));
        }
    }


    @Override
    public void onDisabled(Context context) {

    }
}
