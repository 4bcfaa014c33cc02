package com.pelnemex.lifehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnemex.lifehelper.ui.HomeActivity;
import com.pelnemex.lifehelper.ui.SplashActivity;
import com.pelnemex.lifehelper.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchAsksForConsentThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        notice.findViewById(R.id.tv_login_notice_agree).performClick();
        assertEquals(1, SharePreferenceUtils.getInstance().getConfig("config_agreement_state"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.home_event_recycleview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelnemex.lifehelper", SplashActivity.class.getName());
    }
}
