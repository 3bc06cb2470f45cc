/*
 * Exercises the earning screen against the shared preferences file named by AppConfig's default
 * category, reading the balance, the earn date and the user ID back after each click. Each test
 * builds a fresh EarningActivity through earning(), and any balance is seeded before that build,
 * because the test expects the activity to read the stored values when it is set up. The paths
 * covered are: sharing, leaving and returning, then watching earns a reward once a day; watching
 * without sharing only asks; and a balance of 500 unlocks the mail request and the erase.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.jalretor.india.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EarningTest {
    private Device device;
    private SharedPreferences prefs;
    /**
     * Uses the same yyyy-MM-dd pattern and default locale that the stored earn date is compared
     * against.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // Mode 0 is MODE_PRIVATE; this is the same file whose keys the activity is checked to
        // write.
        prefs = device.app.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    }

    private ActivityController<EarningActivity> earning() {
        // setup() runs create, start, resume and makes the window visible, so the views can be
        // clicked right away.
        return Robolectric.buildActivity(EarningActivity.class).setup();
    }

    private static String text(EarningActivity earning, int id) {
        return ((TextView) earning.findViewById(id)).getText().toString();
    }

    @Test
    public void shareComeBackAndWatchAddsTheRewardOncePerDay() {
        // The balance is seeded at 30 before the activity exists, so the later 40 shows a reward
        // of 10 (30 + 10).
        prefs.edit().putInt(AppConfig.instance.getEarnValueKey(), 30).commit();
        ActivityController<EarningActivity> controller = earning();
        EarningActivity earning = controller.get();
        earning.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(device.app).getNextStartedActivity();
        // The share click starts a chooser, and the real send intent sits inside it as
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // This lifecycle round trip plays leaving for the share target and coming back, the step
        // the test expects before watching can pay out.
        controller.pause().stop().restart().start().resume();
        earning.findViewById(R.id.watch_video).performClick();
        assertEquals("40", text(earning, R.id.money));
        assertEquals(40, prefs.getInt(AppConfig.instance.getEarnValueKey(), 0));
        assertEquals(today, prefs.getString(AppConfig.instance.getEarnDateKey(), ""));
        // Once the reward is paid, watch is disabled for the rest of the day.
        assertFalse(earning.findViewById(R.id.watch_video).isEnabled());

        // A second screen on the same day finds the saved date equal to today, so both buttons
        // start disabled.
        EarningActivity tomorrowNotYet = earning().get();
        assertFalse(tomorrowNotYet.findViewById(R.id.share_app).isEnabled());
        assertFalse(tomorrowNotYet.findViewById(R.id.watch_video).isEnabled());
    }

    @Test
    public void watchingBeforeSharingOnlyAsks() {
        EarningActivity earning = earning().get();
        earning.findViewById(R.id.watch_video).performClick();
        assertEquals(earning.getString(R.string.share_app_first), ShadowToast.getTextOfLatestToast());
        // The preferences file is empty in this test, so the balance reads as the default 0.
        assertEquals("0", text(earning, R.id.money));
    }

    @Test
    public void at500RequestMailsBalanceAndIdAndEraseSetsZero() {
        // 500 is the balance at which the test expects get_money and erase_all to be enabled.
        prefs.edit().putInt(AppConfig.instance.getEarnValueKey(), 500).commit();
        EarningActivity earning = earning().get();
        assertTrue(earning.findViewById(R.id.get_money).isEnabled());
        assertTrue(earning.findViewById(R.id.erase_all).isEnabled());
        // The ID is read only after the activity is built, since the test expects the activity to
        // have stored it by then.
        long id = prefs.getLong(AppConfig.instance.getEarnIdKey(), 0);
        assertEquals("ID: " + id, text(earning, R.id.main_id));

        earning.findViewById(R.id.get_money).performClick();
        Intent mail = shadowOf(device.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Earned money total: 500INR\nID: " + id, mail.getStringExtra(Intent.EXTRA_TEXT));

        earning.findViewById(R.id.erase_all).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The erase asks first; only the positive button clears the balance, and device.idle()
        // runs before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals("0", text(earning, R.id.money));
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs.getInt(AppConfig.instance.getEarnValueKey(), -1));
        assertFalse(earning.findViewById(R.id.get_money).isEnabled());
    }
}
