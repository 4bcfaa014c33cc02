/*
 * Drives AddEventActivity through its real widgets and dialogs, then checks the stored
 * EventDataEntity and the home list. Events are created from home's add button, edited from the
 * detail page and from the horizontal list's options dialog, and saved with a drop animation. The
 * storage permission for the photo slot is refused both ways. The seeded data holds three events,
 * so a new event makes four and an edit keeps three, with the new or edited event first. The
 * public helpers addNextYear, open and pick are shared with ReminderTest and other tests.
 */
package com.pelnemex.lifehelper.ui;

import static com.pelnemex.lifehelper.ui.HomeJobsTest.idle;
import static com.pelnemex.lifehelper.ui.HomeJobsTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.entity.EventTypeEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.adapter.EventBackGroundAdapter;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;
import com.pelnemex.lifehelper.wheel.LoopView.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class AddEventJobsTest {

    @Test
    public void addFromHomeStoresEveryChoiceAndHomeShowsIt() throws Exception {
        HomeActivity home = launchHome().get();
        AddEventActivity add = addNextYear(home, "生日");
        ((EditText) add.findViewById(R.id.remark_edit)).setText("买蛋糕");
        TextView time = add.findViewById(R.id.event_time_value);
        // The picker starts on today, and addNextYear moved it one year on, so the solar text
        // begins with next year and a dot.
        assertTrue(time.getText().toString().startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "."));
        add.findViewById(R.id.time_format_switch).performClick();
        String lunar = time.getText().toString();
        // After the switch the field shows the lunar form, which contains the year character.
        assertTrue(lunar.contains("年"));
        // Reopens the picker and submits without change. The lunar text staying the same shows
        // that the picker keeps both the date and the lunar mode.
        add.findViewById(R.id.add_event_time_select).performClick();
        add.findViewById(R.id.btnSubmit).performClick();
        idle(1000);
        assertEquals(lunar, time.getText().toString());

        // The unit, type and animation dialogs share dialog_animate_recycleView. Rows 3, 4 and 1
        // reappear below as showunit 3, the type at list index 4, and animate_type 1.
        add.findViewById(R.id.add_event_unit_layout).performClick();
        pick(R.id.dialog_animate_recycleView, 3);
        add.findViewById(R.id.add_event_type_layout).performClick();
        pick(R.id.dialog_animate_recycleView, 4);
        EventTypeEntity category = EventManager.getInstance().getTypeList().get(4);
        assertEquals(category.type_value, ((TextView) add.findViewById(R.id.add_event_type_value)).getText().toString());
        add.findViewById(R.id.add_event_animate_layout).performClick();
        pick(R.id.dialog_animate_recycleView, 1);

        // After row 6 is tapped, the dialog on top is the weekday grid, whose confirm button
        // stores week_detail.
        add.findViewById(R.id.add_event_repeat_layout).performClick();
        pick(R.id.dialog_repeat_recycleView, 5);
        Dialog weekdays = pick(R.id.dialog_repeat_recycleView, 6);
        weekdays.findViewById(R.id.grid_picker_button_confirm).performClick();

        // Granting the permission first lets a tap on the photo slot go straight to the album
        // request instead of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(add.findViewById(R.id.add_event_background_recycleView), 0).performClick();
        ShadowActivity.IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        // A real PNG is written to the files dir so that the returned file Uri points at an image
        // that can be decoded.
        File photo = new File(add.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        add.findViewById(R.id.iv_titlebar_right).performClick();
        // Saving finishes the editor.
        assertTrue(add.isFinishing());
        EventDataEntity saved = EventManager.getInstance().getEventDates(add).get(0);
        assertEquals("生日", saved.title);
        assertEquals("买蛋糕", saved.remark);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(saved.event_time);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, when.get(Calendar.YEAR));
        // 1 records that the lunar mode was chosen.
        assertEquals(1, saved.eventTimeLunar);
        assertEquals(3, saved.showunit);
        assertEquals(category.type_id, saved.event_type);
        assertEquals(1, saved.animate_type);
        assertEquals(EventManager.REPEAT_TYPE_WEEKDETAIL, saved.repeat_type);
        assertTrue(saved.week_detail.contains("saturday"));
        // The photo slot is row 0, and it stores position 0 together with the photo's path.
        assertEquals(0, saved.background_position);
        assertEquals(photo.getPath(), saved.backGroundPath);

        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        // Home refreshes its list later, so the test waits for the fourth row: three seeded events
        // plus the new one.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("生日", TimeApplication.getInstance().getAllEventList().get(0).title);
    }

    @Test
    public void editFromDetailPageAndOptionDialogUpdatesBothScreens() throws Exception {
        HomeActivity home = launchHome().get();
        EventDataEntity first = TimeApplication.getInstance().getAllEventList().get(0);
        ((RecyclerView) home.findViewById(R.id.home_event_recycleview)).getChildAt(0).performClick();
        EventDetailActivity detail = open(shadowOf(home).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        detail.findViewById(R.id.event_edit).performClick();
        AddEventActivity edit = open(shadowOf(detail).getNextStartedActivity());
        EditText title = edit.findViewById(R.id.event_title_edit);
        assertEquals(first.title, title.getText().toString());
        title.setText("新年快乐");
        // Background row 5 is checked against preset index 5, so rows and presets line up.
        row(edit.findViewById(R.id.add_event_background_recycleView), 5).performClick();
        row(edit.findViewById(R.id.add_event_text_color_recycleView), 2).performClick();
        edit.findViewById(R.id.iv_titlebar_right).performClick();

        EventDataEntity stored = EventManager.getInstance().getEventEntity(first.id);
        assertEquals("新年快乐", stored.title);
        assertEquals(EventBackGroundAdapter.getPresetList().get(5).background_position, stored.background_position);
        assertEquals(2, stored.textcolor_position);
        // The count stays at three, so editing updates the event in place instead of adding one.
        assertEquals(3, EventManager.getInstance().getEventDates(home).size());
        // The detail page and the app's list both update later, so the test waits for both titles.
        TestSupport.waitUntil(() -> "新年快乐".equals(HomeJobsTest.detailTitle(detail))
                && "新年快乐".equals(TimeApplication.getInstance().getAllEventList().get(0).title));

        // The second path into the editor runs through the horizontal list card's options dialog.
        home.findViewById(R.id.change_layout_iv).performClick();
        idle(100);
        ((RecyclerView) home.findViewById(R.id.event_data_hori_list)).getChildAt(0)
                .findViewById(R.id.del_event_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_event_tv).performClick();
        AddEventActivity again = open(shadowOf(home).getNextStartedActivity());
        assertEquals("新年快乐", ((EditText) again.findViewById(R.id.event_title_edit)).getText().toString());
    }

    @Test
    public void dropAnimationEventShowsOnHomeAndItsDetailPage() throws Exception {
        HomeActivity home = launchHome().get();
        // Row 2 of the animation dialog is the drop animation, stored below as animate_type 2.
        AddEventActivity add = addNextYear(home, "跳水");
        add.findViewById(R.id.add_event_animate_layout).performClick();
        pick(R.id.dialog_animate_recycleView, 2);
        add.findViewById(R.id.iv_titlebar_right).performClick();
        assertEquals(2, EventManager.getInstance().getEventDates(add).get(0).animate_type);
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // Lets the home list and the animation run for a while before the card is tapped.
        idle(2000);
        list.getChildAt(0).performClick();
        EventDetailActivity detail = open(shadowOf(home).getNextStartedActivity());
        idle(2000);
        assertEquals("跳水", HomeJobsTest.detailTitle(detail));
    }

    @Test
    public void photoSlotRefusedOnceStaysQuiet_refusedForGoodPointsToTheSettings() throws Exception {
        HomeActivity home = launchHome().get();
        home.findViewById(R.id.iv_titlebar_right).performClick();
        AddEventActivity add = open(shadowOf(home).getNextStartedActivity());
        // Counting toasts before and after shows whether the first refusal showed a toast.
        int toasts = ShadowToast.shownToastCount();
        refusePhotoSlot(add, true);
        // The first refusal still allows a later prompt, so no toast is shown.
        assertEquals(toasts, ShadowToast.shownToastCount());
        refusePhotoSlot(add, false);
        // After a refusal for good, the toast points to the app's settings page.
        assertEquals("请打开应用设置页面，开启存储或相册权限", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the photo slot and refuses the storage request, for good unless Android would still ask. */
    private static void refusePhotoSlot(AddEventActivity add, boolean askAgain) {
        row(add.findViewById(R.id.add_event_background_recycleView), 0).performClick();
        // The shadow records the permission request the tap made. Storage is the first permission
        // asked for.
        String[] asked = shadowOf(add).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The rationale flag is set before the result is delivered, because the activity reads it
        // when handling the denial.
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], askAgain);
        add.onRequestPermissionsResult(SharePermissionActivity.REQUEST_STORAGE_CODE, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    /** Opens the editor from Home's add button, types the title and picks this date a year on. */
    public static AddEventActivity addNextYear(HomeActivity home, String title) throws Exception {
        home.findViewById(R.id.iv_titlebar_right).performClick();
        AddEventActivity add = open(shadowOf(home).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.event_title_edit)).setText(title);
        add.findViewById(R.id.add_event_time_select).performClick();
        LoopView year = add.findViewById(R.id.year);
        // Moves the year wheel one step past the current selection.
        year.setSelectItem(year.getSelectedItem() + 1);
        add.findViewById(R.id.btnSubmit).performClick();
        // Lets the picker close and apply the date before the editor is used.
        idle(1000);
        return add;
    }

    /** Builds the activity the Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The Intent must name an explicit component, or getComponent returns null here. The cast
        // to T is unchecked.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with this Intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps row position of the list in the dialog on top and returns the dialog then on top. */
    public static Dialog pick(int listId, int position) {
        // Lets the dialog show before it is read.
        idle(100);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        row(list, position).performClick();
        // If the tap opened no new dialog, the same dialog is returned.
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound. Scrolling
        // first, then running posted layout, brings the row into view so the call finds it.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
