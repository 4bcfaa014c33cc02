/*
 * Checks the side-menu pages and the links that leave the app. The about page shows the version,
 * and its group button either shows a toast about the missing chat app or starts a link with that
 * app's scheme. The tools page opens with its title, and the rate entry starts the market link
 * only once the device maker's market app is installed. install registers a fake app that answers
 * view links of one scheme, so one test can cover both outcomes.
 */
package com.pelnemex.lifehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.TimeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private final TimeApplication app = TimeApplication.getInstance();

    @Test
    public void aboutShowsTheVersion_andTheQqGroupOpensQqOrSaysItIsMissing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.slide_aboutus_layout).performClick();
        // WebPagesTest.open builds the page that home started.
        Activity about = WebPagesTest.open(home);
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        // With activity checks on, starting an intent that no installed activity resolves fails,
        // as on a device, instead of being recorded.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.feedback_qun).performClick();
        // No app handles the scheme yet, so the button only shows the missing-app toast.
        assertEquals("尚未安装QQ,请先安装", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq", "mqqopensdkapi");
        about.findViewById(R.id.feedback_qun).performClick();
        // After install, the same tap starts a view intent with that scheme.
        assertEquals("mqqopensdkapi", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void sideMenuOpensSmallTools_andRateOpensTheMakersMarketOnlyWhenItIsThere() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.slide_tool_layout).performClick();
        Activity tools = WebPagesTest.open(home);
        assertEquals("小工具", ((TextView) tools.findViewById(R.id.tv_titlebar_center)).getText().toString());

        // The manufacturer decides which market package the rate entry aims at.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.slide_feedback_layout).performClick();
        // Without that market installed, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.xiaomi.market", "market");
        home.findViewById(R.id.slide_feedback_layout).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The link points at this app's own package and is addressed to the maker's market
        // package.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
    }

    /** Installs an app whose activity takes ACTION_VIEW links of the given scheme. */
    private void install(String pkg, String scheme) {
        // The ".Main" class name is only a label for the fake activity and is never run.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity adds CATEGORY_DEFAULT, so the filter needs it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(activity, filter);
    }
}
