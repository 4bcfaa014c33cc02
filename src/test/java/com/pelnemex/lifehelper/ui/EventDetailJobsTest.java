package com.pelnemex.lifehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.customwidget.EventWidget;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.adapter.EventFragmentFmAdapter;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.widget.PagerImageView;
import com.pelnemex.lifehelper.widget.ticker.TickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDetailJobsTest {

    @Test
    public void listRowOpensDetailThatSwipesCountsDownAndShowsTheEditedList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(TimeApplication.getInstance(), HomeActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, delivered(shadowOf(home).getNextStartedActivity())).setup().get();
        TextView position = detail.findViewById(R.id.event_position_select);
        assertEquals("2/3", position.getText().toString());
        ViewPager pager = detail.findViewById(R.id.event_viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", position.getText().toString());

        TickerView seconds = detail.mFragmentFmAdapter.getFragment(2).getView().findViewById(R.id.time_second_value);
        TestSupport.waitUntil(() -> seconds.getText().length() > 0);
        String shown = seconds.getText();
        TestSupport.waitUntil(() -> !shown.equals(seconds.getText()));

        rename(detail);
        TestSupport.waitUntil(() -> "Renamed".equals(detail.mFragmentFmAdapter.mListEventsInfo.get(2).title));
    }

    @Test
    public void widgetOpensItsEventWithoutHomeAndTheEditedPageKeepsAllEvents() {
        TimeApplication app = TimeApplication.getInstance();
        SharePreferenceUtils.getInstance().putConfig("config_agreement_state", 1);
        EventDataEntity shown = EventManager.getInstance().getEventDates(app).get(2);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(EventWidget.class, R.layout.event_widget);
        SharePreferenceUtils.getInstance().putWidgetEntity(widgetId, shown);
        EventWidget.updateAppWidget(app, widgets, widgetId, shown);
        shadowOf(widgets).getViewFor(widgetId).performClick();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals("3/3", ((TextView) detail.findViewById(R.id.event_position_select)).getText().toString());

        rename(detail);
        EventFragmentFmAdapter pages = detail.mFragmentFmAdapter;
        TestSupport.waitUntil(() -> pages.getCount() != 3 || "Renamed".equals(pages.mListEventsInfo.get(2).title));
        assertEquals(3, pages.getCount());
    }

    @Test
    public void reminderReachingTheOpenDetailPageTurnsToItsEvent() {
        TimeApplication app = TimeApplication.getInstance();
        List<EventDataEntity> events = EventManager.getInstance().getEventDates(app);
        EventDetailActivity.startActivity(app, 0);
        ActivityController<EventDetailActivity> detail = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        EventDetailActivity.startActivity(app, events.get(2));
        detail.newIntent(delivered(shadowOf(app).getNextStartedActivity()));
        assertEquals("3/3", ((TextView) detail.get().findViewById(R.id.event_position_select)).getText().toString());
    }

    @Test
    public void pictureAfterAVideoPageShowsAfterAnEarlierCrossFade() {
        List<EventDataEntity> events = EventManager.getInstance().getEventDates(TimeApplication.getInstance());
        EventDataEntity video = events.get(2);
        video.event_background_type = 1;
        video.video_background_key_type = "2";
        video.video_background_key = "http://videos.example/clip.mp4";
        video.video_background_thumb_key = "http://videos.example/clip.jpg";
        video.update(video.id);
        EventDetailActivity detail = openDetail(0);
        ViewPager pager = detail.findViewById(R.id.event_viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        assertEquals(1f, detail.findViewById(R.id.event_background_shoaw).getAlpha(), 0f);
        assertEquals(0f, detail.findViewById(R.id.event_background_top).getAlpha(), 0f);
    }

    @Test
    public void blurredPictureCrossFadesIntoTheViewAnEarlierGradientUsed() {
        SharePreferenceUtils.getInstance().putConfig("config_gaosi", 1);
        EventDataEntity gradient = EventManager.getInstance().getEventDates(TimeApplication.getInstance()).get(1);
        gradient.background_position = 20;
        gradient.update(gradient.id);
        EventDetailActivity detail = openDetail(0);
        ViewPager pager = detail.findViewById(R.id.event_viewpager);
        for (int page : new int[] {1, 2, 0}) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        PagerImageView top = detail.findViewById(R.id.event_background_top);
        Drawable picture = top.getDrawable();
        top.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertSame(picture, top.getDrawable());
    }

    /** The detail page as a list row opens it. */
    public static EventDetailActivity openDetail(int position) {
        TimeApplication app = TimeApplication.getInstance();
        EventManager.getInstance().getEventDates(app);
        EventDetailActivity.startActivity(app, position);
        return Robolectric.buildActivity(EventDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static AddEventActivity openEditor(EventDetailActivity detail) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.findViewById(R.id.event_edit).performClick();
        return Robolectric.buildActivity(AddEventActivity.class, delivered(shadowOf(detail).getNextStartedActivity())).setup().get();
    }

    /** Renames the page's event to "Renamed" in the editor its edit button opens. */
    private static void rename(EventDetailActivity detail) {
        AddEventActivity editor = openEditor(detail);
        ((EditText) editor.findViewById(R.id.event_title_edit)).setText("Renamed");
        editor.findViewById(R.id.iv_titlebar_right).performClick();
    }

    /** The intent as the system hands it to the started activity: its extras are copies. */
    static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
