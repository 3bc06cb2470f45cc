/*
 * Checks SplashActivity's loading. The database fills AppConfig's stations, recent items, current
 * query and ad unit IDs, and the raw JSON is cached in preferences under "radio_data" and
 * "video_data" before MainActivity starts. The "firebase.database" system property redirects the
 * database path and is cleared after each test. If reading fails, the cache is used, and without a
 * cache the splash screen stays. If AppConfig reports main as already running, the splash only
 * finishes.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalretor.india.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Device device;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        prefs = device.app.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    }

    @After
    public void restoreDatabase() {
        // Clearing the property makes the next test read the default database path.
        System.clearProperty("firebase.database");
    }

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // device.idle() lets the load finish before any assertion reads its results.
        device.idle();
        return splash;
    }

    @Test
    public void databaseFillsAppConfigAndTheCacheThenOpensMain() {
        SplashActivity splash = splash();
        assertEquals(2, AppConfig.instance.getStations().length());
        assertEquals(2, AppConfig.instance.getRecentItems().length());
        assertEquals("Videos", AppConfig.instance.getCurrentQuery());
        assertEquals("banner-unit", AppConfig.instance.getAdBannerUnitId());
        assertEquals("interstitial-unit", AppConfig.instance.getAdRewardUnitId());
        assertTrue(prefs.getString("radio_data", "").contains("Melody FM"));
        assertTrue(prefs.getString("video_data", "").contains("Music Videos"));
        Intent next = shadowOf(device.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreadableDatabaseFallsBackToTheCacheOrStays() {
        // The path points at a file the test expects to be unreadable; with nothing cached,
        // neither main starts nor does the splash finish.
        System.setProperty("firebase.database", "stubs/missing.json");
        SplashActivity splash = splash();
        assertNull("no cache: the splash screen stays", shadowOf(device.app).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The cached station category carries cat_id 7, and the cached video category's name is
        // expected to become the current query.
        prefs.edit().putString("radio_data", "[{\"cat_id\":7,\"cat_name\":\"Cached\",\"cat_list\":[]}]")
                .putString("video_data", "[{\"cat_name\":\"Cached videos\",\"cat_list\":[{}]}]").commit();
        splash = splash();
        assertEquals(7, AppConfig.instance.getStations().optJSONObject(0).optInt("cat_id"));
        assertEquals("Cached videos", AppConfig.instance.getCurrentQuery());
        assertEquals(MainActivity.class.getName(), shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void whileMainRunsSplashOnlyCloses() {
        // With this flag set, the stations still load (2 categories), but no activity is started.
        AppConfig.instance.setMainActivityRunning(true);
        SplashActivity splash = splash();
        assertNull(shadowOf(device.app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertEquals(2, AppConfig.instance.getStations().length());
    }
}
