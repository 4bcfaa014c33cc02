/*
 * Robolectric tests of the app's in-app web pages: which page a link opens, how the page's
 * WebViewClient and WebChromeClient answer links, file uploads and load errors, and how back and
 * close move through stacked pages. A page is opened by taking the Intent a screen just started
 * and building that activity from it through open(), and the loaded page is checked by its URL
 * path alone through pagePath. The shadow WebView records loads, reloads and goBack calls, and the
 * tests call the clients' callbacks directly because no web engine runs.
 */
package com.pelnemex.lifehelper.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnemex.lifehelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void noticeAndAboutLinksOpenTheAgreementAndPrivacyPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Building the splash screen shows a notice dialog whose text holds clickable spans.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_dialog_notice);
        // The spans come back in text order here: the first opens the services page and the second
        // the privacy page.
        ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
        links[0].onClick(notice);
        assertEquals("/Time/services", pagePath(open(splash)));
        // The clock moves on a second between the two link clicks, so they do not fall at the same
        // instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        links[1].onClick(notice);
        assertEquals("/Time/privacypolicy", pagePath(open(splash)));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.slide_aboutus_layout).performClick();
        // open() takes the about page from the Intent Home just started; the next two pages are
        // read from the about page's own shadow.
        Activity about = open(home);
        about.findViewById(R.id.service_tv).performClick();
        assertEquals("/Time/services", pagePath(open(about)));
        about.findViewById(R.id.privacy_tv).performClick();
        assertEquals("/Time/privacypolicy", pagePath(open(about)));
    }

    @Test
    public void linkInPageOpensItsOwnPage_backGoesBackThenLeaves_closeShutsAllPages() {
        Activity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        about.findViewById(R.id.service_tv).performClick();
        WebViewToolActivity first = (WebViewToolActivity) open(about);
        // Same scheme and host as the loaded page, with another path.
        String link = Uri.parse(webView(first).getUrl()).buildUpon().path("/Time/jixiang").build().toString();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Even with another app registered for this link, the page overrides the load and opens a
        // page of its own for it.
        shadowOf(first.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        assertTrue(shadowOf(webView(first)).getWebViewClient().shouldOverrideUrlLoading(webView(first), link));
        WebViewToolActivity second = (WebViewToolActivity) open(first);
        assertEquals("/Time/jixiang", pagePath(second));
        // The second, stacked page shows a close button.
        assertEquals(View.VISIBLE, second.findViewById(R.id.title_close).getVisibility());

        // With history to go back to, the back button calls goBack once and the page stays open.
        shadowOf(webView(first)).setCanGoBack(true);
        first.findViewById(R.id.title_back).performClick();
        assertEquals(1, shadowOf(webView(first)).getGoBackInvocations());
        assertFalse(first.isFinishing());

        second.findViewById(R.id.title_close).performClick();
        // Close finishes every page once 200 ms of looper time have run, and the splash screen is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(first.isFinishing() && second.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadFieldOpensTheFilePicker_whoseCancelOrPickAnswersThePage() {
        Activity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        about.findViewById(R.id.service_tv).performClick();
        WebViewToolActivity page = (WebViewToolActivity) open(about);
        WebView web = webView(page);
        List<Uri[]> answers = new ArrayList<>();
        // The chrome client takes the callback and returns true; answers::add collects each reply,
        // and the other arguments are null.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The picker is a chooser that wraps ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        // Cancel answers exactly once, with null.
        assertNull(answers.get(0));

        // A new request is needed because a callback is answered only once; a picked Uri comes
        // back as a one-element array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(1));
    }

    @Test
    public void appLinkInAnInternalPageOpensItsApp() {
        Activity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        about.findViewById(R.id.service_tv).performClick();
        WebViewToolActivity page = (WebViewToolActivity) open(about);
        String link = "jixiang://event?id=3";
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.jixiang";
        app.activityInfo.name = "Event";
        // Registering a handler for the custom scheme makes the link resolve to another app.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app);
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link);
        assertNull(ShadowToast.getLatestToast());
        // No error toast appears, and the VIEW Intent carrying the link is started from the
        // application, not from the page.
        assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedPageShowsRetry_whichWaitsForTheNetworkThenReloads() {
        Activity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        about.findViewById(R.id.privacy_tv).performClick();
        WebViewToolActivity page = (WebViewToolActivity) open(about);
        WebView web = webView(page);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error view then takes the place of the web
        // view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
        View error = page.findViewById(R.id.activity_empty_data_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network means offline: retry then only shows the asserted toast and keeps
        // the error view.
        shadowOf(network).setActiveNetworkInfo(null);
        page.findViewById(R.id.empty_data_retry_button).performClick();
        assertEquals("网络不给力，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(network).setActiveNetworkInfo(connected);
        page.findViewById(R.id.empty_data_retry_button).performClick();
        // Once online, retry hides the error at once, the reload comes after 600 ms of looper
        // time, and the web view returns only at 100% progress.
        assertEquals(View.GONE, error.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    /** Builds the activity that the given one started last, with the very Intent it made. */
    static Activity open(Activity from) {
        // Reading the next started Intent removes it from the shadow's queue, so each call moves
        // on to the newer start.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type;
        try {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion error.
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static WebView webView(Activity page) {
        return page.findViewById(R.id.webview);
    }

    /** The path of the page the WebView was told to load (the host is left to the address setting). */
    private static String pagePath(Activity page) {
        return Uri.parse(shadowOf(webView(page)).getLastLoadedUrl()).getPath();
    }
}
