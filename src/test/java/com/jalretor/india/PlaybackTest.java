/*
 * Every test starts from a playing channel. play() launches main, has device.play open the station
 * screen for the first channel, and keeps the bound MediaPlayerService. The tests then drive the
 * bottom bar, the favourite toggle, the equalizer and main's teardown. They check the results in
 * the service, in AppConfig's shared fields and in shared preferences.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.jalretor.india.config.AppConfig;
import com.jalretor.india.service.MediaPlayerService;
import com.jalretor.india.service.NetworkChangeReceiver;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private Device device;
    private ActivityController<MainActivity> main;
    private RadioStationActivity station;
    private MediaPlayerService service;

    @Before
    public void play() throws Exception {
        device = new Device();
        main = device.launch();
        station = device.play(main);
        service = device.service.get();
    }

    private String barName() {
        return ((TextView) main.get().findViewById(R.id.tv_song_name)).getText().toString();
    }

    @Test
    public void tappedChannelPlaysAndShowsInTheBar() throws Exception {
        // The service is expected to play the ch_url of the first channel in the first category.
        assertEquals(AppConfig.instance.getStations().getJSONObject(0).getJSONArray("cat_list").getJSONObject(0).getString("ch_url"), service.getCurrentUrl());
        assertTrue(service.isPlaying());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_bottom_bar).getVisibility());
        assertEquals("Melody FM", barName());
    }

    @Test
    public void barPausesResumesAndSkipsToTheNextChannel() {
        View toggle = main.get().findViewById(R.id.iv_song_info_options_toggle);
        toggle.performClick();
        assertFalse(service.isPlaying());
        toggle.performClick();
        assertTrue(service.isPlaying());
        main.get().findViewById(R.id.iv_song_next).performClick();
        // The next button steps through the category in order, and device.idle() runs before the
        // new URL is read.
        device.idle();
        assertEquals("https://streams.example.com/hits-radio", service.getCurrentUrl());
        assertEquals("Hits Radio", barName());
        main.get().findViewById(R.id.iv_song_next).performClick();
        main.get().findViewById(R.id.iv_song_next).performClick();
        // The first category has three channels, so Melody FM → Hits Radio → Classic Songs →
        // Melody FM.
        assertEquals("the last channel wraps to the first", "https://streams.example.com/melody-fm", service.getCurrentUrl());
    }

    @Test
    public void favouriteToggleAddsAndRemovesTheChannelFromFavourites() throws Exception {
        // The first toggle adds Melody FM. Opening favourites then loads that list into
        // AppConfig's favorites and shows a single card.
        station.findViewById(R.id.favourite).performClick();
        main.get().findViewById(R.id.main_favs).performClick();
        ShowAllActivity favourites = (ShowAllActivity) device.follow();
        assertEquals("Melody FM", AppConfig.instance.getFavorites().getJSONObject(0).getString("ch_name"));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) favourites.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A second toggle removes it, so the rebuilt favourites screen shows its no_fav message.
        station.findViewById(R.id.favourite).performClick();
        main.get().findViewById(R.id.main_favs).performClick();
        favourites = (ShowAllActivity) device.follow();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_fav).getVisibility());
    }

    @Test
    public void destroyedMainScreenUnbindsTheServiceAndStopsWatchingTheNetwork() {
        Object connection = ReflectionHelpers.getField(main.get(), "serviceConnection");
        // Destroying main is expected both to release the service connection and to unregister its
        // NetworkChangeReceiver.
        main.pause().stop().destroy();
        assertTrue(shadowOf(device.app).getUnboundServiceConnections().contains(connection));
        assertTrue(shadowOf(device.app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof NetworkChangeReceiver));
    }

    @Test
    public void equalizerOpensFromTheStationWithOneSeekBarPerBand() {
        station.findViewById(R.id.equalizer).performClick();
        EqualizerActivity equalizer = (EqualizerActivity) device.follow();
        ViewGroup bands = (ViewGroup) ((ViewGroup) equalizer.findViewById(R.id.eqContainer)).getChildAt(0);
        // A fresh Equalizer from the same runtime supplies the expected band count, one SeekBar
        // per band.
        assertEquals(new android.media.audiofx.Equalizer(0, 0).getNumberOfBands(), bands.getChildCount());
        SeekBar first = (SeekBar) bands.getChildAt(0);
        // There is no assertion here; moving a band to its maximum only has to run without an
        // exception.
        first.setProgress(first.getMax());
    }

    @Test
    public void recentlyPlayedListKeepsItsOwnKeySoEarningStillOpens() throws Exception {
        // The recently played list is stored as a JSON string under its own key in the same file
        // the earning screen reads. The test expects the earning screen still to open and show its
        // ID label afterwards.
        SharedPreferences prefs = main.get().getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
        assertEquals("Melody FM", new JSONArray(prefs.getString(AppConfig.instance.getRecentlyPlayedKey(), "[]")).getJSONObject(0).getString("ch_name"));
        main.get().findViewById(R.id.main_earning).performClick();
        EarningActivity earning = (EarningActivity) device.follow();
        assertTrue(((TextView) earning.findViewById(R.id.main_id)).getText().toString().startsWith("ID: "));
        main.get().findViewById(R.id.main_recently_play).performClick();
        // Recently played loads the recent list into AppConfig's favorites, with Melody FM first.
        assertEquals("Melody FM", AppConfig.instance.getFavorites().getJSONObject(0).getString("ch_name"));
    }
}
