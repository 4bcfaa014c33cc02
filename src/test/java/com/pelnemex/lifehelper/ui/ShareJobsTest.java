/*
 * Robolectric tests of sharing event images. On the detail screen the share button captures the
 * page and opens a sheet of six channels: one sends the image through an ACTION_SEND wrapped in
 * another Intent, and assertShared checks that its file-provider URI has a non-empty size; another
 * saves the image and broadcasts a media scan. The card screen, reached from Home through
 * openCards, pages through five card designs and can share, send or save the chosen card.
 * RecyclerViews are measured and laid out by hand because no layout pass runs here, and view
 * holders exist only after layout.
 */
package com.pelnemex.lifehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.widget.share.EventShareFourView;
import com.pelnemex.lifehelper.widget.share.EventShareSixView;
import com.pelnemex.lifehelper.widget.share.EventShareThreeView;
import com.pelnemex.lifehelper.widget.share.EventShareTwoView;
import com.pelnemex.lifehelper.widget.share.EventShareView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * One application instance serves every test; the tests that write images grant the storage
     * permission themselves.
     */
    private final TimeApplication app = TimeApplication.getInstance();

    @Test
    public void detailPageSharesItsCapturedImageToAPlatformAndSavesIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventDetailActivity detail = EventDetailJobsTest.openDetail(0);

        RecyclerView channels = openSheet(detail);
        assertEquals(6, channels.getAdapter().getItemCount());
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The started activity wraps the actual send in EXTRA_INTENT, so the send is read from
        // there.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertShared(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("我要分享", sent.getStringExtra(Intent.EXTRA_TEXT));

        channels = openSheet(detail);
        channels.findViewHolderForAdapterPosition(5).itemView.performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast is read, so earlier entries in the list do not matter; decoding the
        // scanned path proves that a real image was written.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(BitmapFactory.decodeFile(scan.getData().getPath()).getWidth() > 0);
    }

    @Test
    public void homeOptionOpensShareCardsThatShareSaveAndSendTheChosenCard() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventShareActivity cards = openCards().get();
        ViewPager pager = cards.findViewById(R.id.time_share_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Item 2 selects the third of the five cards.
        pager.setCurrentItem(2);

        cards.findViewById(R.id.view_share).performClick();
        Intent sent = shadowOf(cards).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        cards.findViewById(R.id.light_share_qq).performClick();
        sent = shadowOf(cards).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertShared(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        cards.findViewById(R.id.light_share_wx_save).performClick();
        // The save is this test's first broadcast, so it is read at index 0.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(BitmapFactory.decodeFile(shadowOf(app).getBroadcastIntents().get(0).getData().getPath()).getWidth() > 0);
    }

    @Test
    public void shareCardsReopenedBeforeHomeListsTheEventsShareNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The card screen is built straight from an Intent that holds the first event's id as
        // positionId, without Home ever running; sharing then starts no activity.
        int id = EventManager.getInstance().getEventDates(app).get(0).id;
        Intent restored = new Intent(app, EventShareActivity.class).putExtra("positionId", id);
        EventShareActivity cards = Robolectric.buildActivity(EventShareActivity.class, restored).setup().get();
        cards.findViewById(R.id.view_share).performClick();
        assertNull(shadowOf(cards).getNextStartedActivity());
    }

    @Test
    public void shareCardsRebuiltOnALaterCardEachKeepTheirOwnDesign() {
        ActivityController<EventShareActivity> controller = openCards();
        ((ViewPager) controller.get().findViewById(R.id.time_share_viewpager)).setCurrentItem(2);
        // recreate() rebuilds the activity, and idling lets the rebuilt pager settle before it is
        // read.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = controller.get().findViewById(R.id.time_share_viewpager);
        assertEquals(2, pager.getCurrentItem());
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Children are ordered by left edge, so the check follows page position rather than child
        // order.
        pages.sort(Comparator.comparingInt(View::getLeft));
        List<Class<?>> designs = new ArrayList<>();
        for (View page : pages) {
            designs.add(page.getClass());
        }
        assertEquals(Arrays.asList(EventShareView.class, EventShareTwoView.class, EventShareThreeView.class,
                EventShareFourView.class, EventShareSixView.class), designs);
    }

    /** Opens the share cards of Home's first event through its strip's option dialog. */
    private ActivityController<EventShareActivity> openCards() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        RecyclerView row = home.findViewById(R.id.event_data_hori_list);
        // The strip is filled later than setup; the test waits for the three events it expects.
        TestSupport.waitUntil(() -> row.getAdapter().getItemCount() == 3);
        // A 1080 by 1920 measure and layout makes the RecyclerView create view holders, which
        // findViewHolderForAdapterPosition needs.
        row.measure(1080, 1920);
        row.layout(0, 0, 1080, 1920);
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_event_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_event_tv).performClick();
        // The card screen is built from the Intent Home started, so it keeps its extras.
        return Robolectric.buildActivity(EventShareActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Clicks the share button, waits for the capture and returns the sheet's channel list. */
    private static RecyclerView openSheet(Activity activity) {
        activity.findViewById(R.id.event_share_ll).performClick();
        // 400 ms of looper time lets the capture run before the sheet's list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_shar_or_more);
        channels.measure(1080, 1920);
        channels.layout(0, 0, 1080, 1920);
        return channels;
    }

    /** The image handed to Android through the app's file provider is not empty. */
    static void assertShared(Uri uri) {
        // Queries the provider for the URI's row; moveToFirst fails the test if no row comes back,
        // and SIZE must be positive.
        try (Cursor c = TimeApplication.getInstance().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getLong(c.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
    }
}
