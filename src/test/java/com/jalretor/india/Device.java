package com.jalretor.india;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.jalretor.india.config.AppConfig;
import com.jalretor.india.service.MediaPlayerService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import youtube.data.SearchServer;

/**
 * The device's part under Robolectric: the stations' streams known to the media player, the
 * player service running for binds and starts, the search stand-in on this machine, and each
 * started activity built as a device would.
 */
public final class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<MediaPlayerService> service;

    private static String server;

    public Device() throws Exception {
        // AppConfig is one object for the whole JVM, so each test starts by resetting its shared
        // state.
        AppConfig.instance.setStations(new JSONArray());
        AppConfig.instance.setFavorites(new JSONArray());
        AppConfig.instance.setSelectedIndex(0);
        AppConfig.instance.setMainActivityRunning(false);
        AppConfig.instance.setEqualizerEnabled(false);
        MediaPlayerService.Companion.setRadioInterface(null);
        JSONObject database = new JSONObject(new String(Files.readAllBytes(new File("stubs/firebase-database.json").toPath()), "UTF-8"));
        JSONArray categories = database.getJSONArray("radio_data");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray channels = categories.getJSONObject(i).getJSONArray("cat_list");
            for (int j = 0; j < channels.length(); j++) {
                // Each stream is given a 600000 ms duration and a 50 ms preparation delay. URLs
                // not listed here fail to play.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(channels.getJSONObject(j).getString("ch_url")),
                        new ShadowMediaPlayer.MediaInfo(600000, 50));
            }
        }
        // One server is started for all tests in the JVM.
        if (server == null) {
            server = SearchServer.start("stubs/youtube-videos.json");
        }
        AppConfig.instance.setSearchUrlFormat(server);
        // Images are served by the same server, under the part before /youtube/.
        String images = server.substring(0, server.indexOf("/youtube/")) + "/images/%s";
        AppConfig.instance.setUrlFormat(images);
        AppConfig.instance.setThumbnailUrlFormat(images);
        service = Robolectric.buildService(MediaPlayerService.class).create();
        // bindService in any activity then delivers this service's binder, the one the tests
        // drive.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.get().onBind(new Intent()));
    }

    /** Runs the main thread's queue, and waits up to 5 s for work of other threads to reach it. */
    public void idleUntil(BooleanSupplier done) {
        // 250 rounds of 20 ms real sleep make about 5 s. Each round also advances the main looper
        // by 100 ms.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Gives the service each start command sent, then builds the activity started last, if any. */
    public Activity follow() {
        idle();
        // Robolectric lists binds here too (the billing library's among them); a start command for
        // the channel already playing changes nothing
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent() != null && start.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                // Robolectric records starts without running them, so onStartCommand is called by
                // hand.
                service.get().onStartCommand(start, 0, 1);
                idle();
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            // setup runs create, start and resume, as a device would.
            Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app at SplashActivity and follows it to the main screen. */
    public ActivityController<MainActivity> launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Taps the first card of the main screen's first row, then returns to the main screen, as after listening. */
    public RadioStationActivity play(ActivityController<MainActivity> main) {
        RecyclerView row = main.get().findViewById(R.id.recyclerView).findViewById(R.id.recycler_view_list);
        row.getChildAt(0).performClick();
        RadioStationActivity station = (RadioStationActivity) follow();
        // The main screen goes through the full lifecycle, as it does when the user comes back.
        main.pause().stop().restart().start().resume();
        idle();
        return station;
    }

    /** The text of every TextView shown under the view. */
    public static List<String> visibleText(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also needs every ancestor to be visible; empty texts are skipped.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
