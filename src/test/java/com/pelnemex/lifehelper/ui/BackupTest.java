package com.pelnemex.lifehelper.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.entity.EventDataEntity;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.ui.base.SharePermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private final File backupFile = new File(Environment.getExternalStorageDirectory(), "lifehelper/lifehelperbackup.txt");

    @Test
    public void backupWritesAllEvents_restoreBringsTheFilesEventsBackAndHomeReloads() throws Exception {
        shadowOf(TimeApplication.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        EventDataEntity exam = new EventDataEntity();
        exam.title = "考试";
        exam.save();

        home.findViewById(R.id.slide_backup_layout).performClick();
        Activity backup = WebPagesTest.open(home);
        backup.findViewById(R.id.backup_to_sdcard).performClick();
        TestSupport.waitUntil(() -> "备份完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, backupEvents().length);

        exam.delete();
        backup.findViewById(R.id.restore_from_sdcard).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(backup::isFinishing);
        assertEquals("恢复完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LitePal.where("title = ?", "考试").find(EventDataEntity.class).size());
        assertEquals(4, LitePal.findAll(EventDataEntity.class).size());
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void restoreWithNoBackupFileSaysSoAndKeepsTheEvents() {
        shadowOf(TimeApplication.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertEquals(3, EventManager.getInstance().getEventDates(TimeApplication.getInstance()).size());
        Activity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        backup.findViewById(R.id.restore_from_sdcard).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "没有找到备份数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backup.isFinishing());
        assertEquals(3, LitePal.findAll(EventDataEntity.class).size());
    }

    @Test
    public void backupThatCannotBeWrittenSaysSo() throws Exception {
        shadowOf(TimeApplication.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Files.write(backupFile.getParentFile().toPath(), new byte[0]);
        Activity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        backup.findViewById(R.id.backup_to_sdcard).performClick();
        TestSupport.waitUntil(() -> !"正在同步数据…".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreFromAFileThatIsNotEventsSaysThereIsNoBackup() throws Exception {
        shadowOf(TimeApplication.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        backupFile.getParentFile().mkdirs();
        Files.write(backupFile.toPath(), "[{\"title\":\"考试\",".getBytes(StandardCharsets.UTF_8));
        Activity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        backup.findViewById(R.id.restore_from_sdcard).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "没有找到备份数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backup.isFinishing());
    }

    @Test
    public void backupAsksForStorageFirst_andReplacesAnOldFileOnlyAfterYes() throws Exception {
        backupFile.getParentFile().mkdirs();
        Files.write(backupFile.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        EventManager.getInstance().getEventDates(TimeApplication.getInstance());
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        backup.findViewById(R.id.backup_to_sdcard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(backup).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(TimeApplication.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        backup.onRequestPermissionsResult(SharePermissionActivity.REQUEST_STORAGE_CODE,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[]", new String(Files.readAllBytes(backupFile.toPath()), StandardCharsets.UTF_8));
        backup.findViewById(R.id.backup_to_sdcard).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitUntil(() -> "备份完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, backupEvents().length);
    }

    private EventDataEntity[] backupEvents() throws Exception {
        return new Gson().fromJson(new String(Files.readAllBytes(backupFile.toPath()), StandardCharsets.UTF_8), EventDataEntity[].class);
    }

    private static void confirm(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }
}
