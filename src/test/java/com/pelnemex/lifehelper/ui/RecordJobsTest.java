/*
 * Robolectric tests of the event detail screen's screen-recording flow. Each test binds an already
 * created recording service, taps the record button, picks from the options dialog and then runs
 * the service's start command by hand, since the shadow only records startService. grantCapture
 * answers the system consent prompt with a Grant, and the main looper's clock is moved forward to
 * run the recording timer, while the recorder writes on a real thread that the clock does not
 * hold. Each test registers the camera profile and the binding before tapping record, and runs the
 * start command before answering consent.
 */
package com.pelnemex.lifehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.view.View;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TestSupport;
import com.pelnemex.lifehelper.TimeApplication;
import com.pelnemex.lifehelper.manager.EventManager;
import com.pelnemex.lifehelper.record.MediaProjectionFgSvc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /** The system's grant of a screen capture, as the consent screen returns it. */
    private static class Grant extends IMediaProjection.Stub {
        /**
         * volatile, so the waitUntil polls on the test thread see a stop made on another thread.
         */
        volatile boolean stopped;

        /**
         * Start and the callback registrations do nothing, so the end of a recording shows up only
         * through stop().
         */
        public void start(IMediaProjectionCallback callback) {
        }

        public void stop() {
            stopped = true;
        }

        public boolean canProjectAudio() {
            return true;
        }

        public boolean canProjectVideo() {
            return true;
        }

        public boolean canProjectSecureVideo() {
            return false;
        }

        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        public void registerCallback(IMediaProjectionCallback callback) {
        }

        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        public ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
        }

        public int getTaskId() {
            return -1;
        }

        public void setTaskId(int taskId) {
        }

        public boolean isValid() {
            return true;
        }

        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }

    @Test
    public void recordButtonRecordsForTheChosenTimeThenOffersTheVideo() throws Exception {
        TimeApplication app = TimeApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Registered before the record tap; the refusal test, which never records, registers none.
        addBackCamera720p();
        // Bound before the screen opens, so a bindService made during the flow resolves to this
        // very instance.
        ServiceController<MediaProjectionFgSvc> service = bindRecordService(app);
        EventDetailActivity detail = EventDetailJobsTest.openDetail(0);

        detail.findViewById(R.id.event_record).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.ten_tv).performClick();
        options.findViewById(R.id.beginrecord_tv).performClick();
        // Robolectric only records startService, so the Intent is fetched and run through the
        // controller as start id 1; the service is in the foreground by the time this returns.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Running the posted work brings up the capture consent prompt that grantCapture answers.
        shadowOf(Looper.getMainLooper()).idle();
        Grant grant = grantCapture(detail);
        // The recorder's thread runs in real time while the looper's clock stands: let it write.
        File folder = detail.getExternalFilesDir("capture_screen");
        // Polls at most 200 times 50 ms, about 10 s of real time, until the first file in the
        // folder has bytes.
        for (int i = 0; i < 200 && !(folder.listFiles().length > 0 && folder.listFiles()[0].length() > 0); i++) {
            Thread.sleep(50);
        }

        // Adding the 200 ms already idled in grantCapture, the clock stands 10.2 s past the grant:
        // the timer shows, the title bar stays hidden and no new dialog has appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recordtime_tv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_title_bar).getVisibility());
        assertSame(options, ShadowDialog.getLatestDialog());
        // At 11.4 s the recording has ended: the offer dialog has replaced the options one, the
        // title bar is back and the service has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotSame(options, offer);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_title_bar).getVisibility());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // grant.stopped is polled rather than asserted at once, since stop() may arrive later from
        // another thread.
        TestSupport.waitUntil(() -> grant.stopped);
        File[] videos = folder.listFiles();
        assertTrue(videos[0].length() > 0);

        // With activity checks on, a VIEW Intent that no activity resolves makes startActivity
        // throw and the app shows the asserted toast; with checks off the Intent is simply
        // recorded.
        shadowOf(app).checkActivities(true);
        offer.findViewById(R.id.view_record_video_tv).performClick();
        assertEquals("无法打开该文件", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        offer.findViewById(R.id.view_record_video_tv).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertTrue(view.getData().toString().endsWith(videos[0].getName()));
        offer.findViewById(R.id.share_record_video_tv).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.loading_tv));
        // No server answers the upload token request here: the loading dialog goes away.
        TestSupport.waitUntil(() -> !loading.isShowing());
    }

    @Test
    public void leavingTheScreenWhileRecordingEndsTheRecordingWithoutAnOffer() {
        TimeApplication app = TimeApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        addBackCamera720p();
        ServiceController<MediaProjectionFgSvc> service = bindRecordService(app);
        // The event list is loaded before the start helper is called with position 0.
        EventManager.getInstance().getEventDates(app);
        EventDetailActivity.startActivity(app, 0);
        // Built through a controller so the test can pause, stop and destroy the screen
        // mid-recording; no time option is picked here.
        ActivityController<EventDetailActivity> screen = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        EventDetailActivity detail = screen.get();
        detail.findViewById(R.id.event_record).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.beginrecord_tv).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Grant grant = grantCapture(detail);

        // Tearing the screen down is the only step taken, yet the service and the projection must
        // both stop.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        TestSupport.waitUntil(() -> grant.stopped);
        // 20 s of looper time pass with no offer: the options dialog is still the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertSame(options, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheCapturePromptOnlyUndoesTheStart() {
        TimeApplication app = TimeApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ServiceController<MediaProjectionFgSvc> service = bindRecordService(app);
        EventDetailActivity detail = EventDetailJobsTest.openDetail(0);
        detail.findViewById(R.id.event_record).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.beginrecord_tv).performClick();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The service stops itself, but no new dialog, no toast and no hidden title bar follow.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertSame(options, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_title_bar).getVisibility());
    }

    /** Answers the system capture prompt with a grant, and returns the projection it hands over. */
    private static Grant grantCapture(EventDetailActivity detail) {
        // Takes the prompt the screen started for a result and delivers the grant to its
        // onActivityResult; the binder rides in EXTRA_MEDIA_PROJECTION, the extra the platform
        // reads a projection from.
        ShadowActivity.IntentForResult consent = shadowOf(detail).getNextStartedActivityForResult();
        Grant grant = new Grant();
        shadowOf(detail).receiveResult(consent.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, grant.asBinder()));
        // The 200 ms idled here count toward the recording timer in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return grant;
    }

    /** A back camera with a 720p recording profile, whose size the recorder takes. */
    private static void addBackCamera720p() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Quality 720P for camera id 0, matching the back camera added above; the frame size given
        // is 1280 by 720.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(0,
                CamcorderProfile.QUALITY_720P, 0, MediaRecorder.OutputFormat.MPEG_4, 30, 6000000,
                MediaRecorder.VideoEncoder.H264, 1280, 720, 0, 0, 0));
    }

    /** The recording service, created and handed to whoever binds it. */
    private static ServiceController<MediaProjectionFgSvc> bindRecordService(TimeApplication app) {
        // create() runs onCreate only, and the start comes later through startCommand; the binder
        // from onBind(null) is registered for the service's component so bindService hands it
        // straight back.
        ServiceController<MediaProjectionFgSvc> service = Robolectric.buildService(MediaProjectionFgSvc.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaProjectionFgSvc.class),
                service.get().onBind(null));
        return service;
    }
}
