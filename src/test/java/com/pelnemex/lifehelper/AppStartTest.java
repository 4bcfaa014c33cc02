/*
 * Runs the first launch end to end under Robolectric. The splash screen's consent dialog is agreed
 * to, and the test checks that the stored agreement flag is 1, that Home is started and that
 * Home's list fills with the three seeded events. A second splash launch in the same test must
 * then show no dialog and start Home by itself once 300 ms of looper time pass, which shows the
 * agreement persists.
 */
package com.pelnemex.lifehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.ui.HomeActivity;
import com.pelnemex.lifehelper.ui.SplashActivity;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchAsksForConsentThenHomeShowsSeededEvents() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        notice.findViewById(R.id.tv_login_notice_agree).performClick();
        assertEquals(1, SharePreferenceUtils.getInstance().getConfig("config_agreement_state"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        RecyclerView list = home.get().findViewById(R.id.home_event_recycleview);
        // The list is filled by background work, so the test polls instead of asserting at once.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Home's lifecycle is ended before the second launch starts.
        home.pause().stop().destroy();

        // Forgets the recorded dialog, so the null check below can only see a dialog from the
        // second launch.
        ShadowDialog.reset();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // With consent already given, the splash screen moves on after a delay; 300 ms of looper
        // time is enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    static Intent launcher() {
        // An explicit class name plus MAIN/LAUNCHER gives the same intent a launcher tap sends.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelnemex.lifehelper", SplashActivity.class.getName());
    }
}
