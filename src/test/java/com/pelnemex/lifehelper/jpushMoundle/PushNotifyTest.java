/*
 * Checks that a custom push is shown and that tapping it leads to the right screen. push builds
 * the entity, posts it through TimeNotificationManager.customNotifyShow and inflates the
 * notification's layout to read its title and text. tap sends the content intent, expects the
 * splash screen to be started, opens it and lets it run, then opens the screen it starts. Action 1
 * leads to Home; action 2 leads to WebViewToolActivity, which gets the push's url as its "httpurl"
 * extra. Each test stores the agreement flag first, so the splash screen forwards instead of
 * showing the consent dialog, as AppStartTest shows.
 */
package com.pelnemex.lifehelper.jpushMoundle;

import static com.pelnemex.lifehelper.ui.AddEventJobsTest.open;
import static com.pelnemex.lifehelper.ui.HomeJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.manager.TimeNotificationManager;
import com.pelnemex.lifehelper.ui.HomeActivity;
import com.pelnemex.lifehelper.ui.SplashActivity;
import com.pelnemex.lifehelper.ui.WebViewToolActivity;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest {

    /**
     * Read when the test instance is made, so it is the application of the current test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tappedPushOpensHomeOrItsWebPageThroughTheSplashScreen() throws Exception {
        SharePreferenceUtils.getInstance().putConfig("config_agreement_state", 1);
        assertEquals(HomeActivity.class.getName(), tap(push(1, null)).getClass().getName());

        // The second tap in the same test relies on push clearing the first notification.
        WebViewToolActivity page = (WebViewToolActivity) tap(push(2, "http://policy.example/Time/news"));
        assertEquals("http://policy.example/Time/news", page.getIntent().getStringExtra("httpurl"));
    }

    @Test
    public void pageOfAPushWithoutAddressSharesNothing() throws Exception {
        SharePreferenceUtils.getInstance().putConfig("config_agreement_state", 1);
        WebViewToolActivity page = (WebViewToolActivity) tap(push(2, null));
        // A page opened without an address must not open a share dialog; no dialog appeared
        // earlier in this test, so the null check sees only this click.
        page.findViewById(R.id.share_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Posts the push and checks its notification shows the push's title and text. */
    private Notification push(int action, String url) {
        CustomPushEntity entity = new CustomPushEntity();
        entity.title = "倒数日";
        entity.content = "今天有新的纪念日";
        entity.action = action;
        entity.url = url;
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clears earlier notifications so get(0) below is the one just posted.
        manager.cancelAll();
        TimeNotificationManager.customNotifyShow(app, entity);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // RemoteViews.apply inflates the custom layout into real views so its text can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("倒数日", ((TextView) view.findViewById(R.id.notify_title)).getText().toString());
        assertEquals("今天有新的纪念日", ((TextView) view.findViewById(R.id.notify_content)).getText().toString());
        return notification;
    }

    /** Taps the notification and returns the screen the splash screen then opens. */
    private Object tap(Notification notification) throws Exception {
        // Sending the PendingIntent starts the splash screen, which the application's shadow
        // records.
        notification.contentIntent.send();
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity screen = open(splash);
        // Gives the splash screen time to start its next screen before that screen is read.
        idle(300);
        // Returned as Object so each test casts it to the screen it expects; the wrong screen
        // fails with ClassCastException.
        return open(shadowOf(screen).getNextStartedActivity());
    }
}
