/*
 * Checks that tapping remove ads alone leaves the "remove_ads" preference false and banners
 * visible. A reported purchase through onProductPurchased sets the flag, after which banners are
 * gone. bannerVisibility builds a new ShowAllActivity on each call so it reads the current flag.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import coders.hub.tamil.radio.R;

import com.jalretor.india.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    private int bannerVisibility(Device device) throws Exception {
        AppConfig.instance.setFavorites(AppConfig.instance.getStations().getJSONObject(0).getJSONArray("cat_list"));
        ShowAllActivity list = Robolectric.buildActivity(ShowAllActivity.class).setup().get();
        device.idle();
        return list.findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void purchaseIsAskedAndOnlyAReportedPurchaseRemovesBanners() throws Exception {
        Device device = new Device();
        MainActivity main = device.launch().get();
        SharedPreferences prefs = main.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
        main.findViewById(R.id.main_remove_ads).performClick();
        device.idle();
        assertFalse(prefs.getBoolean("remove_ads", false));
        assertEquals(View.VISIBLE, bannerVisibility(device));

        // The product ID is "1" and the details argument is null, and the flag is expected to be
        // set straight away.
        main.onProductPurchased("1", null);
        assertTrue(prefs.getBoolean("remove_ads", false));
        assertEquals(View.GONE, bannerVisibility(device));
    }
}
