/*
 * Checks how the main screen behaves without a network, and how it asks for permissions. retries()
 * counts the broadcasts carrying AppConfig's play action. The first test drops the network and
 * makes the next channel's stream fail. It then expects a toast, one retry on the play toggle, no
 * retry while still offline, and one more retry once connectivity returns, each retry clearing the
 * equalizer flag. The second test follows the request with code 101 through partial denial.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import coders.hub.tamil.radio.R;

import com.jalretor.india.config.AppConfig;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * The count covers every broadcast sent so far, so expected values only grow: 1, still 1, then
     * 2.
     */
    private long retries(Device device) {
        return shadowOf(device.app).getBroadcastIntents().stream()
                .filter(intent -> AppConfig.instance.getPlayAction().equals(intent.getAction())).count();
    }

    @Test
    public void channelLostWithoutNetworkIsRetriedByTapOrWhenTheNetworkReturns() throws Exception {
        Device device = new Device();
        ActivityController<MainActivity> controller = device.launch();
        device.play(controller);
        MainActivity main = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active NetworkInfo is read as having no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Hits Radio follows Melody FM, so the next-channel tap fails on this data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://streams.example.com/hits-radio"), new IOException("unreachable"));

        main.findViewById(R.id.iv_song_next).performClick();
        assertEquals(main.getString(R.string.no_network_bar_text), ShadowToast.getTextOfLatestToast());
        // The flag is still true before the retry and false after it.
        assertTrue(AppConfig.instance.getEqualizerEnabled());
        main.findViewById(R.id.iv_song_info_options_toggle).performClick();
        assertEquals(1, retries(device));
        assertFalse(AppConfig.instance.getEqualizerEnabled());

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The flag is set true again so the connectivity-driven retry can be seen clearing it.
        AppConfig.instance.setEqualizerEnabled(true);
        device.app.sendBroadcast(change);
        device.idle();
        assertEquals("still offline: nothing is resent", 1, retries(device));
        // Putting back the saved NetworkInfo makes the device read as online for the next
        // broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        device.app.sendBroadcast(change);
        device.idle();
        assertEquals(2, retries(device));
        assertFalse(AppConfig.instance.getEqualizerEnabled());
    }

    @Test
    public void mainAsksForBothPermissionsAgainWhileOneIsDeniedAndMayBeAskedFor() throws Exception {
        Device device = new Device();
        MainActivity main = device.launch().get();
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        assertEquals(101, first.requestCode);
        String[] both = {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
        assertEquals(java.util.Arrays.asList(both), java.util.Arrays.asList(first.requestedPermissions));

        shadowOf(device.app).grantPermissions(both[0]);
        // While a rationale may still be shown, the test expects a fresh request, so a different
        // request object is recorded.
        shadowOf(device.app.getPackageManager()).setShouldShowRequestPermissionRationale(both[1], true);
        main.onRequestPermissionsResult(101, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest second = shadowOf(main).getLastRequestedPermission();
        assertNotSame(first, second);

        // denied with "don't ask again": the answer comes at once, and asking again would loop
        shadowOf(device.app.getPackageManager()).setShouldShowRequestPermissionRationale(both[1], false);
        main.onRequestPermissionsResult(101, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The same object means no new request was made.
        assertSame(second, shadowOf(main).getLastRequestedPermission());

        shadowOf(device.app).grantPermissions(both);
        main.onRequestPermissionsResult(101, both, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With both permissions granted, no further request is made.
        assertSame(second, shadowOf(main).getLastRequestedPermission());
    }
}
