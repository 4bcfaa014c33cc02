/*
 * Robolectric tests that drive the home screen end to end. Each test starts through launchHome,
 * which goes from the splash launcher through the first-run notice into Home and waits until the
 * list and headline are filled. The tests then tap, long-press, drag and send back keys, and check
 * the results in the views, in the stored events read through EventManager or LitePal, in
 * TimeApplication's cached list, in preferences, in posted notifications and in recorded activity
 * starts. Time moves in two ways: idle advances the main looper's clock for posted work and
 * animations, while sleep waits in real time because the countdowns read the wall clock. Most
 * tests assume the seeded data of three events that the 娱乐 filter shows.
 */
package com.pelnemex.lifehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.event.ReloadEvent;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.manager.TimeNotificationManager;
import com.pelnemex.lifehelper.ui.adapter.EventFragmentFmAdapter;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;
import com.pelnemex.lifehelper.utils.Tools;
import com.pelnemex.lifehelper.widget.ticker.TickerView;
import com.pelnemex.slidemenu.SlidingMenu;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The fixed 360x720 dp qualifier gives every test the same screen, and the width-based text size
 * check and the touch offsets in drag depend on that layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class HomeJobsTest {

    @Test
    public void headlineTicksTapOpensDetailAndLayoutModeIsRemembered() {
        // The controller is kept, not just the activity, so Home can later be paused, stopped and
        // destroyed, and then rebuilt to prove the layout mode was persisted.
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        List<EventDataEntity> events = TimeApplication.getInstance().getAllEventList();
        TextView title = home.findViewById(R.id.home_event_show_title);
        // The headline is the first cached event's title followed by a space and more text, so it
        // must only start with the title.
        assertTrue(title.getText().toString().startsWith(events.get(0).title + " "));
        assertTrue(((TextView) home.findViewById(R.id.home_event_show_time)).getText().length() > 0);
        TickerView seconds = home.findViewById(R.id.home_event_show_compute_time).findViewById(R.id.time_second_value);
        String before = seconds.getText();
        // Real time has to pass because idle alone never changes what System.currentTimeMillis
        // returns. The following idle then lets the posted tick redraw the seconds ticker.
        sleep(1100);
        idle(1000);
        assertNotEquals(before, seconds.getText());

        ((RecyclerView) home.findViewById(R.id.home_event_recycleview)).getChildAt(1).performClick();
        // Robolectric only records the start request, so the recorded Intent is used to build the
        // detail screen by hand. Row 1 of three gives the 1-based label "2/3".
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("2/3", ((TextView) detail.findViewById(R.id.event_position_select)).getText().toString());
        assertEquals(events.get(1).title, detailTitle(detail));

        home.findViewById(R.id.change_layout_iv).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardlayout_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.listlayout_rl).getVisibility());
        // Home is rebuilt from a fresh splash trip, so card mode must come back from storage.
        // Switching back to the list then stores 0 in config_ui_mode.
        controller.pause().stop().destroy();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, splashToHome()).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.cardlayout_ll).getVisibility());
        again.findViewById(R.id.change_layout_iv).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.listlayout_rl).getVisibility());
        assertEquals(0, SharePreferenceUtils.getInstance().getConfig("config_ui_mode"));
    }

    @Test
    public void filterShowsOneCategoryAndDeletesNeedConfirmation() {
        HomeActivity home = launchHome().get();
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        // None of the seeded events is in 工作, so the filtered list empties and the empty layout
        // shows.
        pickCategory(home, "工作");
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_layout).getVisibility());
        SwitchButton countdown = home.getWindow().getDecorView().findViewById(R.id.slide_notification_switchbutton);
        // Toggling the countdown off and on while the filter shows no events must leave no
        // notification posted.
        flip(countdown);
        flip(countdown);
        assertEquals(0, shadowOf(home.getSystemService(NotificationManager.class)).size());
        // Lets the previous pick's posted work settle before the popup is opened again.
        idle(300);
        pickCategory(home, "全部");
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // The first title is remembered so the test can tell later that the long-pressed row 0,
        // and not some other row, was deleted.
        String first = TimeApplication.getInstance().getAllEventList().get(0).title;
        list.getChildAt(0).performLongClick();
        // Cancel must keep all three events. The second long-press, confirmed with sure, removes
        // one from both the store and the adapter.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        assertEquals(3, EventManager.getInstance().getEventDates(home).size());
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals(2, EventManager.getInstance().getEventDates(home).size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotEquals(first, EventManager.getInstance().getEventDates(home).get(0).title);

        home.findViewById(R.id.change_layout_iv).performClick();
        RecyclerView strip = home.findViewById(R.id.event_data_hori_list);
        // Gives the card strip time to lay out its children before getChildAt reads them.
        idle(100);
        // Deleting from the strip takes two dialogs in a row, a menu entry and then a
        // confirmation, and each is fetched as the latest dialog shown.
        strip.getChildAt(1).findViewById(R.id.del_event_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_event_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals(1, EventManager.getInstance().getEventDates(home).size());
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void reloadThatFindsNoEventsLeavesNoneShown() {
        HomeActivity home = launchHome().get();
        // Rows are removed straight from LitePal, outside the app, so only the ReloadEvent posted
        // next can make Home notice. All three views and the cached list must then be empty.
        LitePal.deleteAll(EventDataEntity.class);
        EventBus.getDefault().post(new ReloadEvent());
        TestSupport.waitUntil(() -> home.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.home_event_recycleview)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.event_data_hori_list)).getAdapter().getItemCount());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.event_data_viewpager)).getAdapter().getCount());
        assertEquals(0, TimeApplication.getInstance().getAllEventList().size());
    }

    @Test
    public void cardStripDeleteBeforeTheChosenCardKeepsThatCardChosen() {
        HomeActivity home = launchHome().get();
        home.findViewById(R.id.change_layout_iv).performClick();
        idle(100);
        RecyclerView strip = home.findViewById(R.id.event_data_hori_list);
        ViewPager cards = home.findViewById(R.id.event_data_viewpager);
        List<EventDataEntity> events = TimeApplication.getInstance().getAllEventList();
        String chosen = events.get(1).title;
        // Selects the second card first. Deleting strip item 0 then moves that event from index 1
        // to index 0, and the pager's current item must move with it so it still points at the
        // chosen title.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(500);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_event_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_event_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        idle(500);
        assertEquals(chosen, events.get(cards.getCurrentItem()).title);
    }

    @Test
    public void aLifeEventShownAfterAFilterChangeHasNoOtherEventsTime() {
        // Adds a 工作 event with order 0 and style 2. The 娱乐 list shows three rows first, so the
        // single 工作 row is built from a view that already showed another event. Its time text must
        // come out empty, with nothing left over from that earlier event.
        work("打卡", 0, 2);
        HomeActivity home = launchHome().get();
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        pickCategory(home, "娱乐");
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        idle(300);
        pickCategory(home, "工作");
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        idle(300);
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.item_event_time)).getText().toString());
    }

    @Test
    public void detailOpenedFromAFilterShowsOnEachPageTheEventOfTheReloadedListAfterAnEdit() throws Exception {
        // Adds a 工作 event with order 3 that the 娱乐 filter hides. The detail pages are therefore
        // opened from the filtered list.
        work("出差", 3, 0);
        HomeActivity home = launchHome().get();
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        pickCategory(home, "娱乐");
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        idle(500);
        list.getChildAt(0).performClick();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                EventDetailJobsTest.delivered(shadowOf(home).getNextStartedActivity())).setup().get();
        AddEventActivity editor = EventDetailJobsTest.openEditor(detail);
        ((EditText) editor.findViewById(R.id.event_title_edit)).setText("Renamed");
        editor.findViewById(R.id.iv_titlebar_right).performClick();
        // The adapter's list object is captured so the wait can tell when the detail screen has
        // swapped in a freshly loaded list after the edit was saved.
        List<EventDataEntity> pages = detail.mFragmentFmAdapter.mListEventsInfo;
        TestSupport.waitUntil(() -> detail.mFragmentFmAdapter.mListEventsInfo != pages);
        idle(500);
        assertEquals("Renamed", detailTitle(detail));
        ((ViewPager) detail.findViewById(R.id.event_viewpager)).setCurrentItem(1);
        idle(1000);
        // After paging, the shown title must come from the reloaded list at the same index, not
        // from the list the screen was opened with.
        assertEquals(detail.mFragmentFmAdapter.mListEventsInfo.get(1).title, detailTitle(detail));
    }

    /** A stored event of the 工作 category, a week ahead, with the given sort order and style. */
    private static void work(String title, int order, int style) {
        EventDataEntity event = new EventDataEntity();
        event.title = title;
        event.event_type = 1;
        event.order = order;
        event.event_style = style;
        event.showunit = 3;
        // Seven days in milliseconds: 7 × 86,400,000 = 604,800,000.
        event.event_time = System.currentTimeMillis() + 7 * 86400000L;
        // Persists through LitePal, so the next launchHome loads the event with the rest.
        event.save();
    }

    @Test
    public void menuEditModeDragKeepsOrderAndBackKeyOrder() {
        HomeActivity home = launchHome().get();
        View order = home.getWindow().getDecorView().findViewById(R.id.slide_order_layout);
        View view = order;
        // The menu object is reached by walking up from one of its rows to the first SlidingMenu
        // ancestor.
        while (!(view instanceof SlidingMenu)) {
            view = (View) view.getParent();
        }
        SlidingMenu menu = (SlidingMenu) view;
        home.findViewById(R.id.iv_titlebar_left).performClick();
        idle(500);
        assertTrue(menu.isMenuShowing());
        // Back on an open menu must close it and do nothing else.
        back(home);
        assertFalse(menu.isMenuShowing());
        home.findViewById(R.id.iv_titlebar_left).performClick();
        idle(500);
        // The order row closes the menu and switches the list into edit mode with drag handles.
        order.performClick();
        idle(500);
        assertFalse(menu.isMenuShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_edit_layout).getVisibility());

        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        List<String> titles = titles(EventManager.getInstance().getEventDates(home));
        // Dragging row 0 down to row 2 turns the order [a, b, c] into [b, c, a]. Both the store
        // and the cached list's first entry must reflect the move.
        drag(list, R.id.item_drag, 0, 2);
        assertEquals(Arrays.asList(titles.get(1), titles.get(2), titles.get(0)),
                titles(EventManager.getInstance().getEventDates(home)));
        assertEquals(titles.get(1), TimeApplication.getInstance().getAllEventList().get(0).title);

        // The first back only leaves edit mode. The second shows the toast and keeps Home open,
        // and the third, 500 ms later, finishes it.
        back(home);
        assertEquals(View.GONE, home.findViewById(R.id.home_edit_layout).getVisibility());
        back(home);
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        back(home);
        assertTrue(home.isFinishing());
    }

    /** Drags row from by its handle over the rows between until it sits at row to, then drops it. */
    static void drag(RecyclerView list, int handleId, int from, int to) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(handleId);
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(origin);
        handle.getLocationInWindow(at);
        // Coordinates are taken relative to the list because the events are dispatched to the
        // list, and they aim at the handle's centre. For example, a list at window y 100 and a 40
        // px handle at y 180 give y = 80 + 20 = 100.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The distance between row tops sets how far to move. For example, tops at 0 and 160 give
        // 160 px, covered in 20 moves of 8 px each.
        float distance = list.getChildAt(to).getTop() - row.getTop();
        // The pointer ends 2 px past the target in the direction of travel, which is -2 for an
        // upward drag. A zero distance gives no nudge.
        float nudge = Math.signum(distance) * 2;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 20; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + distance * step / 20f + nudge);
            // Lets the work the moves post run before the next move arrives.
            idle(50);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + distance + nudge);
        // Gives the drop animation and the reorder callbacks time to finish before the caller
        // checks the order.
        idle(1000);
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event gets the current uptime as both its down time and its event time, with meta
        // state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        // Returns the event to the pool after dispatch, so it must not be touched again.
        event.recycle();
    }

    private static List<String> titles(List<EventDataEntity> events) {
        List<String> titles = new ArrayList<>();
        for (EventDataEntity event : events) {
            titles.add(event.title);
        }
        return titles;
    }

    private static void back(HomeActivity home) {
        // Both halves of the key press are sent, so the back handling runs whichever half it
        // reacts to. The idle after them lets menu animations and toasts post.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    @Test
    public void menuSwitchesBlurSuffixStatusBarCountdownAndShareText() {
        HomeActivity home = launchHome().get();
        View root = home.getWindow().getDecorView();
        EventDataEntity headline = TimeApplication.getInstance().getAllEventList().get(0);
        ImageView background = home.findViewById(R.id.home_event_background);
        Drawable plain = background.getDrawable();
        flip(root.findViewById(R.id.slide_gaosi_switchbutton));
        assertEquals(1, SharePreferenceUtils.getInstance().getConfig("config_gaosi"));
        // The blur setting must swap in a different drawable object, not just change the stored
        // flag.
        assertNotSame(plain, background.getDrawable());

        TextView title = home.findViewById(R.id.home_event_show_title);
        // With the default setting the headline has extra text after the title. Setting
        // config_alradyalso to 2 makes it show the bare title.
        assertNotEquals(headline.title, title.getText().toString());
        flip(root.findViewById(R.id.slide_already_switchbutton));
        idle(1000);
        assertEquals(2, SharePreferenceUtils.getInstance().getConfig("config_alradyalso"));
        assertEquals(headline.title, title.getText().toString());

        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        assertEquals(headline.title, notifiedTitle(home));
        SwitchButton countdown = root.findViewById(R.id.slide_notification_switchbutton);
        flip(countdown);
        // Turning the countdown off cancels its notification at once. The idle and the second
        // check prove that a later tick does not post it again.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, SharePreferenceUtils.getInstance().getConfig("config_notification"));
        idle(1000);
        assertEquals(0, shadowOf(notifications).size());
        flip(countdown);
        assertEquals(headline.title, notifiedTitle(home));

        root.findViewById(R.id.slide_share_layout).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.dialog_input_title)).setText("倒计时视频");
        ((EditText) share.findViewById(R.id.dialog_input_desc)).setText("一起来看");
        share.findViewById(R.id.dialog_sure).performClick();
        // Reopening the share dialog must show the title and description saved by the earlier sure
        // tap.
        root.findViewById(R.id.slide_share_layout).performClick();
        share = ShadowDialog.getLatestDialog();
        assertEquals("倒计时视频", ((EditText) share.findViewById(R.id.dialog_input_title)).getText().toString());
        assertEquals("一起来看", ((EditText) share.findViewById(R.id.dialog_input_desc)).getText().toString());
    }

    @Test
    public void categoriesAddDeleteAndReorderReachEditorAndFilter() throws Exception {
        HomeActivity home = launchHome().get();
        home.getWindow().getDecorView().findViewById(R.id.slide_type_layout).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.dialog_type_add).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_type)).setText("旅行");
        input.findViewById(R.id.dialog_sure).performClick();
        RecyclerView rows = types.findViewById(R.id.dialog_animate_recycleView);
        idle(100);
        // Nine rows after one category was added.
        assertEquals(9, rows.getAdapter().getItemCount());

        types.findViewById(R.id.dialog_type_edit).performClick();
        idle(100);
        // Edit mode shows delete buttons. Row 3 is 娱乐, which all seeded events belong to.
        assertEquals("娱乐", ((TextView) rows.getChildAt(3).findViewById(R.id.type_value)).getText().toString());
        rows.getChildAt(3).findViewById(R.id.type_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        idle(100);
        assertEquals(8, EventManager.getInstance().getTypeList().size());
        // After 娱乐 is deleted, every stored event has type 0.
        for (EventDataEntity event : EventManager.getInstance().getEventDates(home)) {
            assertEquals(0, event.event_type);
        }
        // Drags the new category from the last row, 7, up to row 1. The finish tap then stores the
        // new order.
        drag(rows, R.id.type_drag, 7, 1);
        types.findViewById(R.id.dialog_finish).performClick();
        types.dismiss();
        List<String> order = new ArrayList<>();
        for (EventTypeEntity type : EventManager.getInstance().getTypeList()) {
            order.add(type.type_value);
        }
        assertEquals("旅行", order.get(1));
        assertFalse(order.contains("娱乐"));

        home.findViewById(R.id.home_select_show_event_type).performClick();
        ViewGroup filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_home_more_list);
        // The filter popup lists the categories in the stored order, so the moved category is
        // child 1.
        assertEquals("旅行", ((TextView) filter.getChildAt(1)).getText().toString());
        filter.getChildAt(1).performClick();
        idle(300);
        home.findViewById(R.id.iv_titlebar_right).performClick();
        AddEventActivity add = AddEventJobsTest.open(shadowOf(home).getNextStartedActivity());
        // With a category picked in the filter, the new-event editor starts with that category
        // already selected.
        assertEquals("旅行", ((TextView) add.findViewById(R.id.add_event_type_value)).getText().toString());
        add.findViewById(R.id.add_event_type_layout).performClick();
        idle(100);
        RecyclerView editorRows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_animate_recycleView);
        // The editor's category dialog must list the categories in the same order as the store.
        for (int i = 0; i < order.size(); i++) {
            assertEquals(order.get(i), ((TextView) editorRows.getChildAt(i).findViewById(R.id.type_value)).getText().toString());
        }
        ShadowDialog.getLatestDialog().dismiss();
        add.findViewById(R.id.iv_titlebar_right).performClick();
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The saved event keeps the type id of the category at position 1, and that id is compared
        // rather than the position.
        assertEquals(EventManager.getInstance().getTypeList().get(1).type_id,
                TimeApplication.getInstance().getAllEventList().get(0).event_type);
    }

    @Test
    public void reminderTapOpensItsEventWhileHomeShowsAnotherCategory() throws Exception {
        HomeActivity home = launchHome().get();
        AddEventActivity add = AddEventJobsTest.addNextYear(home, "出差");
        add.findViewById(R.id.iv_titlebar_right).performClick();
        pickCategory(home, "娱乐");
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        // The filter now hides the 出差 event just added, which is the case this test needs.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        Application app = RuntimeEnvironment.getApplication();
        // The alarm's PendingIntent is fired directly, standing in for the alarm going off. The
        // notification it posts is keyed by the id of the first stored event.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        idle(100);
        int id = EventManager.getInstance().getEventDates(app).get(0).id;
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id).contentIntent.send();
        idle(100);
        // The tap must open that event's detail screen even though Home's filter excludes it.
        EventDetailActivity detail = AddEventJobsTest.open(shadowOf(app).getNextStartedActivity());
        assertEquals("出差", detailTitle(detail));
    }

    @Test
    public void countdownNotificationKeepsTheEventsTextColorAsItTicks() throws Exception {
        HomeActivity home = launchHome().get();
        AddEventActivity add = AddEventJobsTest.addNextYear(home, "旅行");
        // Picks colour row 2. The expected colour is then derived with the same index through
        // EventManager and Tools.
        AddEventJobsTest.row(add.findViewById(R.id.add_event_text_color_recycleView), 2).performClick();
        add.findViewById(R.id.iv_titlebar_right).performClick();
        TestSupport.waitUntil(() -> notifiedTitle(home).startsWith("旅行"));
        int color = Tools.getColor(EventManager.getInstance().getColor(2));
        assertEquals(color, notifiedTitleView(home).getCurrentTextColor());
        idle(1000);
        // Checked again after a tick, so each update of the notification must keep the chosen
        // colour.
        assertEquals(color, notifiedTitleView(home).getCurrentTextColor());
    }

    @Test
    public void rateButtonOpensAnyStoreWhenTheMakersStoreIsMissing() {
        HomeActivity home = launchHome().get();
        // The maker is set after launch because it is only read when the button is tapped.
        ShadowBuild.setManufacturer("Xiaomi");
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, only intents that resolve can start. Only the registered
        // store's market filter matches, so the recorded start shows which fallback intent was
        // used.
        shadowOf(app).checkActivities(true);
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        home.getWindow().getDecorView().findViewById(R.id.slide_feedback_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), opened.getDataString());
    }

    @Test
    public void dropHeadlineKeepsItsZeroMonthBetweenTicks() {
        EventDataEntity trip = new EventDataEntity();
        trip.title = "旅行";
        trip.animate_type = 2;
        trip.showunit = 5;
        trip.order = 10;
        Calendar when = Calendar.getInstance();
        // One year, five days and one hour ahead, so the month count shows 0 while the other
        // fields tick.
        when.add(Calendar.YEAR, 1);
        when.add(Calendar.DAY_OF_MONTH, 5);
        when.add(Calendar.HOUR_OF_DAY, 1);
        trip.event_time = when.getTimeInMillis();
        trip.save();
        HomeActivity home = launchHome().get();
        ViewGroup row = home.findViewById(R.id.home_event_show_compute_time).findViewById(R.id.animation_rl);
        idle(1000);
        TextView month = null;
        // Finds the child showing "0" and keeps the last match. After two more seconds of ticks,
        // that same view must still be attached to the row and still show 0.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView && "0".contentEquals(((TextView) row.getChildAt(i)).getText())) {
                month = (TextView) row.getChildAt(i);
            }
        }
        idle(2000);
        assertSame(row, month.getParent());
        assertEquals("0", month.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listCountTakesItsTextSizeFromTheWidthItWasDrawnAt() {
        HomeActivity home = launchHome().get();
        View decor = home.getWindow().getDecorView();
        // Draws the whole window once into a bitmap of the window's size.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        View count = ((RecyclerView) home.findViewById(R.id.home_event_recycleview)).getChildAt(0)
                .findViewById(R.id.item_event_compute_time);
        int width = count.getWidth();
        idle(1000);
        int chars = 4;
        for (int id : new int[] {R.id.time_day_value, R.id.time_hour_value, R.id.time_minute_value, R.id.time_second_value}) {
            chars += ((TextView) count.findViewById(id)).length();
        }
        // The expected size is the drawn width, minus 25 dp in pixels, divided by the total number
        // of characters. With a 300 px width, 25 px and 2+2+2+2 digits plus 4, that is (300 − 25)
        // / 12 = 22 in integer division. The text size is truncated to an int to match.
        assertEquals((width - Tools.dp2px(home, 25)) / chars,
                (int) ((TextView) count.findViewById(R.id.time_second_value)).getTextSize());
    }

    /** A tap on the switch: it slides over, then reports the change. */
    private static void flip(SwitchButton button) {
        button.toggle();
        // Long enough for the slide animation to end and the change to be reported.
        idle(500);
    }

    /** The title line of the ongoing countdown notification. */
    private static String notifiedTitle(HomeActivity home) {
        return notifiedTitleView(home).getText().toString();
    }

    private static TextView notifiedTitleView(HomeActivity home) {
        Notification notification = shadowOf(home.getSystemService(NotificationManager.class))
                .getNotification(TimeNotificationManager.NOTIFICATION_ID);
        Context app = RuntimeEnvironment.getApplication();
        // Inflates the notification's RemoteViews into a throwaway parent so the title view can be
        // read like an ordinary TextView.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return view.findViewById(R.id.notify_title);
    }

    private static void pickCategory(HomeActivity home, String name) {
        home.findViewById(R.id.home_select_show_event_type).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = pop.getContentView().findViewById(R.id.pop_home_more_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(name)) {
                items.getChildAt(i).performClick();
            }
        }
        // The popup only closes after an entry is clicked, so a name that is not listed fails here
        // instead of quietly leaving the filter unchanged.
        assertFalse(pop.isShowing());
    }

    /** Starts the app from the launcher, agrees to the notice and opens Home with its events. */
    public static ActivityController<HomeActivity> launchHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, splashToHome()).setup()
                .windowFocusChanged(true);
        RecyclerView list = home.get().findViewById(R.id.home_event_recycleview);
        TextView headline = home.get().findViewById(R.id.home_event_show_title);
        TestSupport.waitUntil(() -> list.getChildCount() > 0 && headline.length() > 0);
        idle(500); // past Tools' quick-click window that the notice's agree tap opened
        return home;
    }

    /** The Intent the splash screen opens Home with (agreeing to the notice on first run). */
    static Intent splashToHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelnemex.lifehelper", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The notice dialog only appears while config_agreement_state is -1, which is the first
        // run. Later calls skip the tap.
        if (SharePreferenceUtils.getInstance().getConfig("config_agreement_state") == -1) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_notice_agree).performClick();
        }
        // Gives the splash screen time to post its start of Home, which is then read back and
        // checked.
        idle(300);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    public static String detailTitle(EventDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.event_viewpager);
        EventFragmentFmAdapter adapter = (EventFragmentFmAdapter) pager.getAdapter();
        // Reads the title from the fragment at the pager's current page, so that fragment's view
        // must already exist.
        return ((TextView) adapter.getFragment(pager.getCurrentItem()).getView()
                .findViewById(R.id.event_detail_title)).getText().toString();
    }

    /** The app reads System.currentTimeMillis, which runs in real time under Robolectric. */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it go on after too short a wait.
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock and runs everything due in that span. No real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
