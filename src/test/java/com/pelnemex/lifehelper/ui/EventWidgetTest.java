package com.pelnemex.lifehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.customwidget.EventWidget;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.adapter.EventsWidgetAdapter;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EventWidgetTest {

    private static final long DAY = 86400000L;
    private final TimeApplication app = TimeApplication.getInstance();
    private final ComponentName provider = new ComponentName(app, EventWidget.class);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void addedWidgetCountsDownToTheChosenEvent_aTapOpensItsDetailPage_andAnEditKeepsItTransparent() throws Exception {
        SharePreferenceUtils.getInstance().putConfig("config_agreement_state", 1);
        exam(10);
        widgets.bindAppWidgetId(7, provider);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, configureActivity()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        EventWidgetConfigActivity config = Robolectric.buildActivity(EventWidgetConfigActivity.class, configure).setup().get();
        RecyclerView list = config.findViewById(R.id.home_event_recycleview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        int row = 0;
        while (!"考试".equals(((EventsWidgetAdapter) list.getAdapter()).mList.get(row).title)) {
            row++;
        }
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        config.findViewById(R.id.checkBox_text).performClick();
        config.findViewById(R.id.widget_add_suce).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(-1, SharePreferenceUtils.getInstance().getWidgetEntity(7).isTrans);
        View widget = widgets.getViewFor(7);
        assertTrue(text(widget, R.id.notify_title).startsWith("考试"));
        assertEquals("10", text(widget, R.id.time_day_value));
        assertEquals(View.GONE, widget.findViewById(R.id.eventWidget_bg).getVisibility());

        widget.findViewById(R.id.widget_layout).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity detail = WebPagesTest.open(splash);
        assertEquals(EventDetailActivity.class, detail.getClass());
        assertEquals((row + 1) + "/4", text(detail.getWindow().getDecorView(), R.id.event_position_select));

        AddEventActivity editor = EventDetailJobsTest.openEditor((EventDetailActivity) detail);
        ((EditText) editor.findViewById(R.id.event_title_edit)).setText("期末考试");
        editor.findViewById(R.id.iv_titlebar_right).performClick();
        TestSupport.waitUntil(() -> "期末考试".equals(SharePreferenceUtils.getInstance().getWidgetEntity(7).title));
        assertEquals(-1, SharePreferenceUtils.getInstance().getWidgetEntity(7).isTrans);
    }

    @Test
    public void confirmWithNoEventToChooseLeavesTheWidgetUnconfigured() {
        EventManager.getInstance().getEventDates(app);
        LitePal.deleteAll(EventDataEntity.class);
        widgets.bindAppWidgetId(9, provider);
        EventWidgetConfigActivity config = Robolectric.buildActivity(EventWidgetConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        config.findViewById(R.id.widget_add_suce).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        config.findViewById(R.id.widget_add_cancle).performClick();
        assertTrue(config.isFinishing());
    }

    @Test
    public void configureListRowsShowOnlyTheirOwnEventWhileScrolling() {
        for (int i = 0; i < 4; i++) {
            event("渐变" + i, 20, 0, 0);
            event("生活" + i, 11, 2, 0);
            event("完成" + i, 0, 0, 1);
        }
        widgets.bindAppWidgetId(9, provider);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, EventWidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9);
        RecyclerView list = Robolectric.buildActivity(EventWidgetConfigActivity.class, configure).setup().get()
                .findViewById(R.id.home_event_recycleview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 15);
        for (int direction : new int[]{1, -1}) {
            while (list.canScrollVertically(direction)) {
                list.scrollBy(0, direction * 200);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    EventDataEntity shown = ((EventsWidgetAdapter) list.getAdapter()).mList.get(list.getChildAdapterPosition(row));
                    assertTrue(text(row, R.id.item_event_title).startsWith(shown.title));
                    if (shown.event_style == 2) {
                        assertEquals("", text(row, R.id.item_event_time));
                    }
                    ImageView picture = row.findViewById(R.id.widget_roundView);
                    boolean drawn = Tools.IsProgramDrawEvent(shown);
                    assertEquals(drawn, picture.getDrawable() != null);
                    assertEquals(!drawn && shown.background_position != 0, picture.getBackground() != null);
                }
            }
        }
    }

    @Test
    public void systemUpdateRedrawsEachWidgetFromItsStoredEvent() {
        EventDataEntity exam = exam(5);
        SharePreferenceUtils.getInstance().putWidgetEntity(8, exam);
        widgets.bindAppWidgetId(8, provider);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{8});
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", text(widgets.getViewFor(8), R.id.time_day_value));
        assertEquals("天", text(widgets.getViewFor(8), R.id.time_day_unit));
        assertEquals(View.VISIBLE, widgets.getViewFor(8).findViewById(R.id.eventWidget_bg).getVisibility());

        exam.title = "期末考试";
        exam.event_time += 2 * DAY;
        SharePreferenceUtils.getInstance().putWidgetEntity(8, exam);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(widgets.getViewFor(8), R.id.notify_title).startsWith("期末考试"));
        assertEquals("7", text(widgets.getViewFor(8), R.id.time_day_value));
    }

    private EventDataEntity exam(int days) {
        EventDataEntity exam = new EventDataEntity();
        exam.title = "考试";
        exam.showunit = 3;
        exam.event_time = System.currentTimeMillis() + days * DAY + 3600000L;
        exam.save();
        return exam;
    }

    /** The configure activity the provider's appwidget-provider meta-data names, as a launcher reads it. */
    private String configureActivity() throws Exception {
        PackageManager packages = app.getPackageManager();
        XmlResourceParser xml = packages.getReceiverInfo(provider, PackageManager.GET_META_DATA)
                .loadXmlMetaData(packages, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
    }

    /** A stored event with the given background and style; a finished one lies a day back. */
    private static void event(String title, int background, int style, long startEventTime) {
        EventDataEntity event = new EventDataEntity();
        event.title = title;
        event.background_position = background;
        event.event_style = style;
        event.startEventTime = startEventTime;
        event.showunit = 3;
        event.event_time = System.currentTimeMillis() + (startEventTime == 0 ? DAY : -DAY);
        event.save();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
