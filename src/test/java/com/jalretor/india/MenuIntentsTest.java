/*
 * Checks what each main-menu item starts. tap() clicks a view and returns the next started intent;
 * sent() unwraps the send intent held inside a chooser's EXTRA_INTENT. installViewerFor registers
 * an activity that resolves ACTION_VIEW for one string-resource link, which decides which links
 * count as openable.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import coders.hub.tamil.radio.R;

import com.jalretor.india.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuIntentsTest {
    private Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        main = device.launch().get();
        // Launch-time starts are drained so that each later tap() reads only the intent its own
        // click produced.
        while (shadowOf(device.app).getNextStartedActivity() != null) {
            // the permission request of the start is answered elsewhere
        }
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(device.app).getNextStartedActivity();
    }

    private Intent sent(int id) {
        return tap(id).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void installViewerFor(int link) {
        // The ResolveInfo gets an ActivityInfo with a package, a name and an ApplicationInfo for
        // the package manager to match against.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.View";
        viewer.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(device.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(link))), viewer);
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        // With checkActivities(true), Robolectric rejects starts that no activity resolves. While
        // only the google link resolves, that link is opened; once the market link resolves too,
        // rl_rate_us opens the market link.
        shadowOf(device.app).checkActivities(true);
        installViewerFor(R.string.google_app_link);
        assertEquals(main.getString(R.string.google_app_link), tap(R.id.main_rate).getDataString());
        installViewerFor(R.string.market_app_link);
        assertEquals(main.getString(R.string.market_app_link), tap(R.id.rl_rate_us).getDataString());
    }

    @Test
    public void shareFeedbackAndAddChannelsSendTheirTexts() {
        // The shared text is share_text, a single space, then the Play Store URL.
        assertEquals(main.getString(R.string.share_text) + " " + AppConfig.instance.getPlayStoreUrl(), sent(R.id.main_share).getStringExtra(Intent.EXTRA_TEXT));
        Intent feedback = sent(R.id.rl_submit_feedback);
        assertEquals(main.getString(R.string.email_subject), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.email_id), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The add-channels mail subject is app_name, then ": ", then important_note.
        assertEquals(main.getString(R.string.app_name) + ": " + main.getString(R.string.important_note), sent(R.id.main_add_channels).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void linksOpenMoreAppsFacebookOnlyWithABrowserAndGitWithoutTheTvApp() {
        assertEquals(main.getString(R.string.developer_link), tap(R.id.main_more_apps).getDataString());
        assertEquals(main.getString(R.string.git_link), tap(R.id.live_tv).getDataString());
        // Before any viewer for fb_page is registered, the tap starts nothing, so the next intent
        // is null.
        assertNull(tap(R.id.main_fb));
        installViewerFor(R.string.fb_page);
        assertEquals(main.getString(R.string.fb_page), tap(R.id.main_fb).getDataString());
    }

    @Test
    public void disclaimerLoadsItsPage() {
        main.findViewById(R.id.rl_disclaimer).performClick();
        // Clicking the disclaimer is expected to open WebviewActivity, whose WebView loads
        // disclaimer_url.
        WebviewActivity page = (WebviewActivity) device.follow();
        assertEquals(main.getString(R.string.disclaimer_url), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void powerStopsTheServiceAndCloses() {
        main.findViewById(R.id.power).performClick();
        device.idle();
        assertTrue(shadowOf(device.service.get()).isStoppedBySelf());
        // serviceConnection is read by reflection so the test can check that this same connection
        // was unbound.
        assertTrue("the bind made to stop it is let go", shadowOf(device.app).getUnboundServiceConnections().contains(ReflectionHelpers.getField(main, "serviceConnection")));
        assertTrue(main.isFinishing());
    }
}
