/*
 * Runs the app's main screen. onCreate wires the toolbar, drawer, menu buttons and two category
 * lists, and binds MediaPlayerService when AppConfig.instance.getFavorites() is non-empty. When
 * the connection arrives, serviceConnection either stops the service, if an exit asked for that,
 * or shows the bottom player bar and calls setupPlayerControls, which registers this activity as
 * the service's playback listener. Playback callbacks then drive the loading spinner and
 * play/pause icon, and updateNowPlaying shows the selected channel and hands it to
 * saveRecentlyPlayed. State is kept in AppConfig.instance and in the preferences file named by its
 * default category.
 */
package com.jalretor.india;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import coders.hub.tamil.radio.R;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalretor.india.adapter.CategoryAdapter;
import com.jalretor.india.adapter.ChannelAdapter;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.model.Channel;
import com.jalretor.india.model.VideoPage;
import com.jalretor.india.player.ControlsListener;
import com.jalretor.india.player.PlayerListener;
import com.jalretor.india.player.PlaybackListener;
import com.jalretor.india.service.MediaPlayerService;
import com.jalretor.india.service.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the billing handler and as three listener types: the drawer adapter gets it as
 * PlayerListener, the main list adapter gets it as ControlsListener, and MediaPlayerService gets
 * it as PlaybackListener through setRadioInterface in setupPlayerControls.
 */
public final class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler, PlayerListener, PlaybackListener, ControlsListener {
    /**
     * Raw map from view id to view, filled lazily by findCachedView; it stays null until the first
     * lookup.
     */
    private HashMap viewCache;
    /**
     * Filled once by loadCategories during onCreate and then handed to both list adapters, so it
     * must be filled before they are created.
     */
    private ArrayList<VideoPage> categories = new ArrayList<>();
    /**
     * Assigned in onCreate from the file named by AppConfig's default category. It holds the
     * remove_ads flag and the favourites and recently played JSON arrays, and every reader checks
     * it with Intrinsics.throwNpe().
     */
    private SharedPreferences prefs;
    private BillingProcessor billingHelper;
    /**
     * Scratch intent shared by the click listeners; each listener replaces it before use, so
     * nothing carries over from one click to the next.
     */
    private Intent pendingIntent = new Intent();
    /**
     * Must be the same in the request made in onCreate and the check in
     * onRequestPermissionsResult, or results are ignored.
     */
    private final int permissionRequestCode = 101;
    /**
     * Written by updateNowPlaying and read by saveRecentlyPlayed, which updateNowPlaying calls
     * right after setting it.
     */
    private Channel currentChannel;
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    public final Intent getPendingIntent() {
        return pendingIntent;
    }

    public final void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
     * Taken from the binder in onServiceConnected and null before the first connection. Callers
     * guard it with a null check or with Intrinsics.throwNpe(), which throws a
     * NullPointerException.
     */
    private MediaPlayerService playerService;
    /**
     * Set true in onServiceConnected and false on disconnect or on the stop path.
     * bindPlayerService does nothing while it is true, and onDestroy unbinds only when it is true.
     */
    private boolean serviceBound;
    /**
     * Set by the exit row and the power button when no service is bound, so the next
     * onServiceConnected stops the service instead of showing the player controls.
     */
    private boolean serviceStopping;

    public final boolean isServiceStopping() {
        return serviceStopping;
    }

    public final void setServiceStopping(boolean stopping) {
        serviceStopping = stopping;
    }

    public final boolean isServiceBound() {
        return serviceBound;
    }

    public final void setServiceBound(boolean bound) {
        serviceBound = bound;
    }

    public final boolean isGenresExpanded() {
        return genresExpanded;
    }

    public final void setGenresExpanded(boolean expanded) {
        genresExpanded = expanded;
    }

    /**
     * Whether the drawer's genre list is shown; false at start and flipped by the rl_genres row.
     */
    private boolean genresExpanded;

    // Lets a checked exception propagate unchanged out of a listener that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception is thrown as the same
        // object. The RuntimeException return type only lets callers write throw in front, as the
        // JSON listeners below do.
        throw (T) thrown;
    }

    /**
     * Playback callback that only closes the drawer; it does not touch the bottom bar or the
     * icons.
     */
    @Override
    public void onPlaybackEnded() {
        ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
    }

    /**
     * PlaybackListener callbacks that set the play/pause toggle image: resetPlayIcon shows play
     * and showPauseIcon shows pause.
     */
    @Override
    public void resetPlayIcon() {
        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
    }

    @Override
    public void showPauseIcon() {
        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_pause);
    }

    /**
     * Any purchased product id sets remove_ads to true in prefs and shows a long toast (length 1).
     * prefs must already be assigned by onCreate, or the check throws.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        SharedPreferences preferences = this.prefs;
        if (preferences == null) {
            Intrinsics.throwNpe();
        }

        preferences.edit().putBoolean("remove_ads", true).apply();
        Toast.makeText((Context) this, (CharSequence) this.getString(R.string.purchased_success), 1).show();
    }

    /**
     * Billing errors, restored history and initialization have no handling, so none of them
     * changes the screen.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
    }

    /**
     * The billing processor sees every result first, and the superclass gets only the results the
     * processor reports as not its own. billingHelper is set in onCreate, so the null check fails
     * only before that.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BillingProcessor processor = this.billingHelper;
        if (processor == null) {
            Intrinsics.throwNpe();
        }

        if (!processor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Back closes an open drawer and stays on this screen; the default back handling runs only
     * when the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if (((DrawerLayout) this.findCachedView(R.id.drawer_layout)).isDrawerOpen(Gravity.START)) {
            ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds the screen in one pass: toolbar and drawer toggle, click listeners, prefs and
     * billing, an optional service bind, both lists, a permission request and the network
     * receiver. Several listeners read prefs or billingHelper, which are set partway through.
     * Clicks can only arrive after onCreate returns, so both fields are in place by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbar));

        // The toggle's own indicator is turned off and replaced by the hamburger icon. Icon taps
        // therefore go to DrawerClickListener, which opens the drawer from the start edge.
        DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                (DrawerLayout) this.findCachedView(R.id.drawer_layout),
                (Toolbar) this.findCachedView(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setToolbarNavigationClickListener(new DrawerClickListener(drawerLayout));
        toggle.setHomeAsUpIndicator(R.drawable.ic_humburger_icon);
        ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).addDrawerListener(toggle);
        toggle.syncState();
        // Marks the main screen as running in the shared config; onDestroy sets it back to false.
        AppConfig.instance.setMainActivityRunning(true);

        ((TextView) this.findCachedView(R.id.main_rate)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            // Tries the store app link first. Only when no activity handles it does
            // ActivityNotFoundException switch to the web link.
            @Override
            public final void onClick(View it) {
                try {
                    setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.market_app_link))));
                    startActivity(getPendingIntent());
                } catch (ActivityNotFoundException e) {
                    setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.google_app_link))));
                    startActivity(getPendingIntent());
                }
            }
        }));
        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_rate_us)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same rate flow as main_rate, then closes the drawer.
                    @Override
                    public final void onClick(View it) {
                        try {
                            setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.market_app_link))));
                            startActivity(getPendingIntent());
                        } catch (ActivityNotFoundException e) {
                            setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.google_app_link))));
                            startActivity(getPendingIntent());
                        }

                        ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                    }
                }));

        ((TextView) this.findCachedView(R.id.main_share)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Shares one line of plain text through a chooser titled share_via:
                    // share_text, a space, then the URL from getPlayStoreUrl().
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent("android.intent.action.SEND"));
                        getPendingIntent().setType("text/plain");
                        getPendingIntent().putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " " + AppConfig.instance.getPlayStoreUrl());
                        startActivity(Intent.createChooser(getPendingIntent(), (CharSequence) getString(R.string.share_via)));
                    }
                }));

        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_share)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same share flow as main_share, then closes the drawer. The close runs as
                    // soon as startActivity returns, not after the share finishes.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent("android.intent.action.SEND"));
                        getPendingIntent().setType("text/plain");
                        getPendingIntent().putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " " + AppConfig.instance.getPlayStoreUrl());
                        startActivity(Intent.createChooser(getPendingIntent(), (CharSequence) getString(R.string.share_via)));
                        ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                    }
                }));

        ((ImageView) this.findCachedView(R.id.video)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Opens SearchActivity after three config writes: the bass boost flag is set
                    // true, getRecentItems() is copied into the favourites field and
                    // getCurrentQuery() into the search keyword. The writes come before
                    // startActivity, so they are already set when the new screen starts.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent((Context) MainActivity.this, SearchActivity.class));
                        AppConfig.instance.setBassBoostEnabled(true);
                        AppConfig.instance.setFavorites(AppConfig.instance.getRecentItems());
                        AppConfig.instance.setSearchKeyword(AppConfig.instance.getCurrentQuery());
                        startActivity(getPendingIntent());
                        overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
                    }
                }));

        ((TextView) this.findCachedView(R.id.main_videos)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same steps as the video icon above.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent((Context) MainActivity.this, SearchActivity.class));
                        AppConfig.instance.setBassBoostEnabled(true);
                        AppConfig.instance.setFavorites(AppConfig.instance.getRecentItems());
                        AppConfig.instance.setSearchKeyword(AppConfig.instance.getCurrentQuery());
                        startActivity(getPendingIntent());
                        overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
                    }
                }));

        ((TextView) this.findCachedView(R.id.main_earning)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Opens EarningActivity with the same slide-in animation as the search
                    // screens.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent((Context) MainActivity.this, EarningActivity.class));
                        startActivity(getPendingIntent());
                        overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
                    }
                }));


        ((TextView) this.findCachedView(R.id.main_fb)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // resolveActivity returns null when no app can open the fb_page link; the
                    // click then does nothing and shows no error.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.fb_page))));
                        if (getPendingIntent().resolveActivity(getPackageManager()) != null) {
                            startActivity(getPendingIntent());
                        }

                    }
                }));

        ((TextView) this.findCachedView(R.id.live_tv)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        try {
                            MainActivity activity = MainActivity.this;
                            // A missing package gives a null launch intent, so the null check throws. The
                            // catch then opens the git_link URL instead.
                            Intent launchIntent = MainActivity.this.getPackageManager().getLaunchIntentForPackage(MainActivity.this.getString(R.string.tv_package));
                            Intrinsics.checkExpressionValueIsNotNull(launchIntent, "packageManager.getLaunch…ing(R.string.tv_package))");
                            activity.setPendingIntent(launchIntent);
                            getPendingIntent().addFlags(268435456);
                            startActivity(getPendingIntent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Runs for any exception above, including a failed start of the
                            // package's launch intent.
                            setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.git_link))));
                            startActivity(getPendingIntent());
                        }

                    }
                }));

        ((TextView) this.findCachedView(R.id.main_add_channels)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Builds an email with the app name and important_note as the subject and
                    // email_id as the only recipient. The message/rfc822 type asks the chooser for
                    // apps that take mail.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent("android.intent.action.SEND"));
                        getPendingIntent().setType("message/rfc822");
                        getPendingIntent().putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name) + ": " + getString(R.string.important_note));
                        getPendingIntent().putExtra("android.intent.extra.EMAIL", new String[]{getString(R.string.email_id)});
                        Intent chooser = Intent.createChooser(getPendingIntent(), (CharSequence) "Send Feedback via:");
                        startActivity(chooser);
                    }
                }));
        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_submit_feedback)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same email flow as main_add_channels but with email_subject as the subject,
                    // then closes the drawer.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent("android.intent.action.SEND"));
                        getPendingIntent().setType("message/rfc822");
                        getPendingIntent().putExtra("android.intent.extra.SUBJECT", getString(R.string.email_subject));
                        getPendingIntent().putExtra("android.intent.extra.EMAIL", new String[]{getString(R.string.email_id)});
                        Intent chooser = Intent.createChooser(getPendingIntent(), (CharSequence) "Send Feedback via:");
                        startActivity(chooser);
                        ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                    }
                }));
        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_home)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Home only closes the drawer, because this screen is home.
                    @Override
                    public final void onClick(View it) {
                        ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                    }
                }));

        // Opened in private mode (0) under AppConfig's default category name; onDestroy opens the
        // same file to reset sleepTime.
        this.prefs =

                this.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
        // Created with this activity as its handler, so purchases land in onProductPurchased;
        // onDestroy releases it.
        this.billingHelper = new BillingProcessor((Context) this, this.getString(R.string.license_key), (BillingProcessor.IBillingHandler) this);
        ((TextView) this.findCachedView(R.id.main_favs)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Reads the favourites array stored in prefs, using an empty array's text when
                    // the key is absent. It puts the array into AppConfig with the favourites
                    // title as search keyword, then opens ShowAllActivity. Stored text that is not
                    // a JSON array raises JSONException, which is rethrown unchanged and not
                    // caught here.
                    @Override
                    public final void onClick(View it) {
                        try {
                            JSONArray emptyArray = new JSONArray();
                            if (prefs == null) {
                                Intrinsics.throwNpe();
                            }

                            String jsonArrayString = prefs.getString(AppConfig.instance.getFavouritesKey(), emptyArray.toString());
                            JSONArray jsonArray = new JSONArray(jsonArrayString);
                            AppConfig.instance.setFavorites(jsonArray);
                            AppConfig config = AppConfig.instance;
                            String title = getString(R.string.favourites);
                            config.setSearchKeyword(title);
                            setPendingIntent(new Intent((Context) MainActivity.this, ShowAllActivity.class));
                            startActivity(getPendingIntent());
                        } catch (JSONException e) {
                            throw MainActivity.<RuntimeException>rethrowUnchecked(e);
                        }
                    }
                }));

        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_fav)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same favourites flow as main_favs, then closes the drawer.
                    @Override
                    public final void onClick(View it) {
                        try {
                            JSONArray emptyArray = new JSONArray();
                            if (prefs == null) {
                                Intrinsics.throwNpe();
                            }

                            String jsonArrayString = prefs.getString(AppConfig.instance.getFavouritesKey(), emptyArray.toString());
                            JSONArray jsonArray = new JSONArray(jsonArrayString);
                            AppConfig.instance.setFavorites(jsonArray);
                            AppConfig config = AppConfig.instance;
                            String title = getString(R.string.favourites);
                            config.setSearchKeyword(title);
                            setPendingIntent(new Intent((Context) MainActivity.this, ShowAllActivity.class));
                            startActivity(getPendingIntent());
                            ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                        } catch (JSONException e) {
                            throw MainActivity.<RuntimeException>rethrowUnchecked(e);
                        }
                    }
                }));

        ((TextView) this.findCachedView(R.id.main_recently_play)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same flow as favourites, except that the recently played array is passed to
                    // setFavorites, under the recently_played title.
                    @Override
                    public final void onClick(View it) {
                        try {
                            JSONArray emptyArray = new JSONArray();
                            if (prefs == null) {
                                Intrinsics.throwNpe();
                            }

                            // Recently played uses getRecentlyPlayedKey(), the same key that
                            // saveRecentlyPlayed writes.
                            String jsonArrayString = prefs.getString(AppConfig.instance.getRecentlyPlayedKey(), emptyArray.toString());
                            JSONArray jsonArray = new JSONArray(jsonArrayString);
                            AppConfig.instance.setFavorites(jsonArray);
                            AppConfig config = AppConfig.instance;
                            String title = getString(R.string.recently_played);
                            config.setSearchKeyword(title);
                            setPendingIntent(new Intent((Context) MainActivity.this, ShowAllActivity.class));
                            startActivity(getPendingIntent());
                        } catch (JSONException e) {
                            throw MainActivity.<RuntimeException>rethrowUnchecked(e);
                        }
                    }
                }));

        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_recent)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same recently played flow as main_recently_play, then closes the drawer.
                    @Override
                    public final void onClick(View it) {
                        try {
                            JSONArray emptyArray = new JSONArray();
                            if (prefs == null) {
                                Intrinsics.throwNpe();
                            }

                            String jsonArrayString = prefs.getString(AppConfig.instance.getRecentlyPlayedKey(), emptyArray.toString());
                            JSONArray jsonArray = new JSONArray(jsonArrayString);
                            AppConfig.instance.setFavorites(jsonArray);
                            AppConfig config = AppConfig.instance;
                            String title = getString(R.string.recently_played);
                            config.setSearchKeyword(title);
                            setPendingIntent(new Intent((Context) MainActivity.this, ShowAllActivity.class));
                            startActivity(getPendingIntent());
                            ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                        } catch (JSONException e) {
                            throw MainActivity.<RuntimeException>rethrowUnchecked(e);
                        }
                    }
                }));

        ((TextView) this.findCachedView(R.id.main_remove_ads)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Starts a purchase of product id "1". The result comes back through
                    // onActivityResult to the billing processor and then to onProductPurchased.
                    @Override
                    public final void onClick(View it) {
                        BillingProcessor processor = MainActivity.this.billingHelper;
                        if (processor == null) {
                            Intrinsics.throwNpe();
                        }

                        processor.purchase((Activity) MainActivity.this, "1");
                    }
                }));

        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_remove_ads)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same purchase as main_remove_ads, then closes the drawer.
                    @Override
                    public final void onClick(View it) {
                        BillingProcessor processor = MainActivity.this.billingHelper;
                        if (processor == null) {
                            Intrinsics.throwNpe();
                        }

                        processor.purchase((Activity) MainActivity.this, "1");
                        ((DrawerLayout) MainActivity.this.findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                    }
                }));

        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_disclaimer)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Opens WebviewActivity and closes the drawer.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent((Context) MainActivity.this, WebviewActivity.class));
                        startActivity(getPendingIntent());
                        ((DrawerLayout) MainActivity.this.findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                    }
                }));
        // The player service is bound at start only when AppConfig's favourites list is non-empty.
        // Any exception while reading that list is logged and the bind is skipped, leaving
        // onRestart to bind later.
        try {
            if (AppConfig.instance.getFavorites().length() > 0) {
                this.bindPlayerService();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_exit)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Clears the equalizer flag, stops the player and finishes. When bound,
                    // stopSelf runs at once. When not bound, serviceStopping is set and a bind
                    // starts, so onServiceConnected stops the service after finish has been
                    // called. Errors are logged and finish still runs.
                    @Override
                    public final void onClick(View it) {
                        ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                        AppConfig.instance.setEqualizerEnabled(false);

                        try {
                            if (!isServiceBound()) {
                                MainActivity.this.setServiceStopping(true);
                                MainActivity.this.bindPlayerService();
                            } else {
                                if (playerService == null) {
                                    Intrinsics.throwNpe();
                                }

                                playerService.stopSelf();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        MainActivity.this.finish();
                    }
                }));

        ((ImageView) this.findCachedView(R.id.power)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Same stop and finish steps as the exit row, without the drawer.
                    @Override
                    public final void onClick(View it) {
                        AppConfig.instance.setEqualizerEnabled(false);

                        try {
                            if (!isServiceBound()) {
                                MainActivity.this.setServiceStopping(true);
                                MainActivity.this.bindPlayerService();
                            } else {
                                if (playerService == null) {
                                    Intrinsics.throwNpe();
                                }

                                playerService.stopSelf();
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        MainActivity.this.finish();
                    }
                }));

        ((TextView) this.findCachedView(R.id.main_more_apps)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Closes the drawer, then opens developer_link.
                    @Override
                    public final void onClick(View it) {
                        ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                        setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.developer_link))));
                        startActivity(getPendingIntent());
                    }
                }));
        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_more)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        ((DrawerLayout) findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                        setPendingIntent(new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.developer_link))));
                        startActivity(getPendingIntent());
                    }
                }));
        this.findCachedView(R.id.main_bottom_bar)
                .

                        setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                try {
                                    // Opens the station screen only if the selected index is
                                    // inside the current list. A null playerService makes Intrinsics.throwNpe()
                                    // throw, and that is caught here.
                                    if (AppConfig.instance.getFavorites().length() > AppConfig.instance.getSelectedIndex()) {
                                        // Example: with 5 entries, index 4 is read and index 5
                                        // does nothing. A negative index passes the check,
                                        // getJSONObject throws, and the exception is logged.
                                        JSONObject selectedJson = AppConfig.instance.getFavorites().getJSONObject(AppConfig.instance.getSelectedIndex());
                                        MediaPlayerService service = playerService;
                                        if (service == null) {
                                            Intrinsics.throwNpe();
                                        }

                                        // Only open the station screen when the selected entry is the one playing.
                                        if (TextUtils.equals(service.getCurrentUrl(), selectedJson.getString("ch_url"))) {
                                            Intent stationIntent = new Intent((Context) MainActivity.this, RadioStationActivity.class);
                                            startActivity(stationIntent);
                                            overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }));


        ((RecyclerView) this.findCachedView(R.id.nav_recyclerView)).

                setNestedScrollingEnabled(false);

        ((RelativeLayout) ((NavigationView)

                this.findCachedView(R.id.nav_view)).

                findViewById(R.id.rl_genres)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Flips genresExpanded, sets the drawer list to VISIBLE (0) or GONE (8), and
                    // swaps the indicator image to match.
                    @Override
                    public final void onClick(View it) {
                        ImageView indicator = (ImageView) ((NavigationView) findCachedView(R.id.nav_view)).findViewById(R.id.indicator);
                        if (!isGenresExpanded()) {
                            setGenresExpanded(true);
                            ((RecyclerView) findCachedView(R.id.nav_recyclerView)).setVisibility(0);
                            indicator.setImageResource(R.drawable.ic_indicator_expanded);
                        } else {
                            setGenresExpanded(false);
                            ((RecyclerView) findCachedView(R.id.nav_recyclerView)).setVisibility(8);
                            indicator.setImageResource(R.drawable.ic_indicator);
                        }
                    }
                }));

        ((ImageView) this.findCachedView(R.id.search)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Opens SearchActivity in the other mode: bass boost flag false and the app
                    // name as search keyword. The favourites field is left as it is.
                    @Override
                    public final void onClick(View it) {
                        setPendingIntent(new Intent((Context) MainActivity.this, SearchActivity.class));
                        AppConfig.instance.setBassBoostEnabled(false);
                        AppConfig config = AppConfig.instance;
                        String appName = getString(R.string.app_name);
                        config.setSearchKeyword(appName);
                        startActivity(getPendingIntent());
                        overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
                    }
                }));
        // Categories must be loaded before the two adapters below are built, because both adapters
        // receive this list.
        this.loadCategories();
        ((RecyclerView) this.findCachedView(R.id.nav_recyclerView)).

                setHasFixedSize(true);
        // The drawer list gets CategoryAdapter with this activity as PlayerListener; the main list
        // gets ChannelAdapter over the same categories with this activity as ControlsListener.
        CategoryAdapter categoryAdapter = new CategoryAdapter((Context) this, this.categories, (PlayerListener) this);
        ((RecyclerView) this.findCachedView(R.id.nav_recyclerView)).

                setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ((RecyclerView) this.findCachedView(R.id.nav_recyclerView)).

                setAdapter(categoryAdapter);

        ((RecyclerView) this.findCachedView(R.id.recyclerView)).

                setHasFixedSize(true);
        ChannelAdapter channelAdapter = new ChannelAdapter((Context) this, this.categories, (ControlsListener) this);
        ((RecyclerView) this.findCachedView(R.id.recyclerView)).

                setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ((RecyclerView) this.findCachedView(R.id.recyclerView)).

                setAdapter(channelAdapter);

        // Permissions are requested again if either one is missing. onRequestPermissionsResult
        // asks again while either is denied and may still be asked for.
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, this.permissionRequestCode);
        }

        // Registered for the whole life of the activity. onDestroy unregisters this same receiver
        // object, and the two calls must stay paired, since unregistering a receiver that is not
        // registered throws.
        this.registerReceiver((BroadcastReceiver) this.networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Releases the billing helper, clears the running flag set in onCreate, and resets the stored
     * sleep timer to 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is released only while serviceBound says it is held, since unbinding a
        // connection that is not bound throws.
        this.unregisterReceiver((BroadcastReceiver) this.networkChangeReceiver);
        if (this.serviceBound) {
            this.unbindService(this.serviceConnection);
        }
        if (this.billingHelper != null) {
            BillingProcessor processor = this.billingHelper;
            if (processor == null) {
                Intrinsics.throwNpe();
            }

            processor.release();
        }

        AppConfig.instance.setMainActivityRunning(false);
        // Opens the same preferences file as prefs, by the same name, instead of using the field.
        SharedPreferences sharedPreferences = this.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
        if (sharedPreferences == null) {
            Intrinsics.throwNpe();
        }
        sharedPreferences.edit().putInt("sleepTime", 0).apply();
    }

    /**
     * Ignores other request codes and the empty permissions array delivered when a request is
     * interrupted. Example: if audio is granted and storage is denied with a rationale still
     * allowed, it asks again for both. Once the user blocks further prompts, the rationale check
     * is false and no new request is made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length != 0 && requestCode == this.permissionRequestCode && (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO") || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, this.permissionRequestCode);
        }

    }

    /**
     * When not bound, a bind starts and serviceConnection sets up the bar. When bound, the bar is
     * shown with fresh controls if the service plays and hidden otherwise, including when
     * playerService is null.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!this.serviceBound) {
            this.bindPlayerService();
        } else {
            try {
                if (this.playerService != null) {
                    MediaPlayerService service = this.playerService;
                    if (service == null) {
                        Intrinsics.throwNpe();
                    }

                    if (service.isPlaying()) {
                        this.findCachedView(R.id.main_bottom_bar).setVisibility(0);
                        this.setupPlayerControls();
                        return;
                    }
                }

                this.findCachedView(R.id.main_bottom_bar).setVisibility(8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one VideoPage per station object from cat_id, cat_name and cat_list. A missing key or
     * bad entry ends the loop and keeps the pages already added: if entry 3 of 5 lacks cat_list,
     * only entries 0 to 2 are added.
     */
    private final void loadCategories() {
        try {
            int length = AppConfig.instance.getStations().length();
            int i = 0;

            while (i < length) {
                VideoPage videoPage = new VideoPage();
                JSONObject obj = AppConfig.instance.getStations().getJSONObject(i);
                videoPage.setPage(obj.getInt("cat_id"));
                videoPage.setPageToken(obj.getString("cat_name"));
                videoPage.setItems(obj.getJSONArray("cat_list"));
                this.categories.add(videoPage);
                ++i;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Can run more than once, from onServiceConnected and from onRestart. Each run registers this
     * listener with the service again and replaces the button listeners instead of adding more.
     */
    private final void setupPlayerControls() {
        MediaPlayerService.Companion.setRadioInterface((PlaybackListener) this);
        // The now-playing row is filled only when the favourites list is non-empty.
        if (AppConfig.instance.getFavorites().length() > 0) {
            updateNowPlaying();
        }

        ((ImageView) this.findCachedView(R.id.iv_song_next)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Next does nothing until a service is bound. After the skip,
                        // updateNowPlaying refreshes the row from AppConfig's selected index.
                        if (playerService != null) {
                            MediaPlayerService service = playerService;
                            if (service == null) {
                                Intrinsics.throwNpe();
                            }

                            service.skipToNext();
                            updateNowPlaying();
                        }

                    }
                }));
        // Initial toggle image: pause while the service plays, play otherwise, including when no
        // service is bound.
        if (this.playerService != null) {
            MediaPlayerService service = this.playerService;
            if (service == null) {
                Intrinsics.throwNpe();
            }

            if (service.isPlaying()) {
                ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_pause);
            } else {
                ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
            }
        } else {
            ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
        }

        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).

                setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // When the equalizer flag is set, the playback action is broadcast to the
                        // service and the flag is cleared; the icon is left to the playback
                        // callbacks. Otherwise playerService must already be bound, or the Intrinsics.throwNpe()
                        // check fails.
                        if (AppConfig.instance.getEqualizerEnabled()) {
                            Intent broadcastIntent = new Intent(AppConfig.instance.getPlayAction());
                            sendBroadcast(broadcastIntent);
                            AppConfig.instance.setEqualizerEnabled(false);
                        } else {
                            MediaPlayerService service = playerService;
                            if (service == null) {
                                Intrinsics.throwNpe();
                            }

                            // Pause and resume set the icon here directly, without waiting for a
                            // playback callback.
                            if (service.isPlaying()) {
                                service = playerService;
                                if (service == null) {
                                    Intrinsics.throwNpe();
                                }

                                service.pause();
                                ((ImageView) findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
                            } else {
                                service = playerService;
                                if (service == null) {
                                    Intrinsics.throwNpe();
                                }

                                service.resumeTrack();
                                ((ImageView) findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_pause);
                            }
                        }

                    }
                }));
    }

    /**
     * Binds only when not already bound, with flag 1 (BIND_AUTO_CREATE), so the service is created
     * if needed. The outcome arrives in serviceConnection.
     */
    private final void bindPlayerService() {
        if (!this.serviceBound) {
            this.bindService(new Intent((android.content.Context) this, MediaPlayerService.class), (ServiceConnection) this.serviceConnection, 1);
        }

    }

    /**
     * A single connection object, so unbindService here and in onDestroy receives the same
     * instance that bindService used.
     */
    private final ServiceConnection serviceConnection = (ServiceConnection) (new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder to be MediaPlayerService's LocalBinder, since this
            // activity binds only to that service.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            playerService = binder.getService();
            setServiceBound(true);
            // On the stop path serviceBound goes back to false, the connection is released and the
            // service stops itself; no controls are set up.
            if (isServiceStopping()) {
                setServiceBound(false);
                if (playerService == null) {
                    Intrinsics.throwNpe();
                }

                unbindService(this);
                playerService.stopSelf();
            } else {
                if (playerService == null) {
                    Intrinsics.throwNpe();
                }

                // Otherwise the bottom bar follows the playing state. A failure while setting up
                // controls is logged, so the connection still stands.
                if (playerService.isPlaying()) {
                    findCachedView(R.id.main_bottom_bar).setVisibility(0);
                } else {
                    findCachedView(R.id.main_bottom_bar).setVisibility(8);
                }

                try {
                    setupPlayerControls();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }

        // Called when the service is lost without an unbind. Only the bound flag changes;
        // playerService keeps its last value.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            setServiceBound(false);
        }
    });

    /**
     * Shows the channel at AppConfig's selected index: image, name, spinner hidden and toggle
     * shown, and only then saves it as recently played. A null list or an out-of-range index
     * throws before currentChannel changes, so currentChannel keeps its earlier value and the row
     * stays as it was.
     */
    private final void updateNowPlaying() {
        try {
            ArrayList channelList = AppConfig.instance.getChannelList();
            if (channelList == null) {
                Intrinsics.throwNpe();
            }

            this.currentChannel = (Channel) channelList.get(AppConfig.instance.getSelectedIndex());
            String urlFormat = AppConfig.instance.getUrlFormat();
            Object[] formatArgs = new Object[1];
            Channel imageChannel = this.currentChannel;
            if (imageChannel == null) {
                Intrinsics.throwNpe();
            }

            formatArgs[0] = imageChannel.getImage();
            // The pattern gets a one-element array, so its single specifier takes the channel's
            // image. A pattern that needs more arguments throws, and the exception is logged.
            String imageUrl = String.format(urlFormat, Arrays.copyOf(formatArgs, formatArgs.length));
            // Glide shows rescueimg6 while the image loads and when loading fails.
            Glide.with(this.getApplicationContext()).load(imageUrl).placeholder(R.drawable.rescueimg6).error(R.drawable.rescueimg6).into((ImageView) this.findCachedView(R.id.iv_song_image));
            TextView songName = (TextView) this.findCachedView(R.id.tv_song_name);
            Channel channel = this.currentChannel;
            if (channel == null) {
                Intrinsics.throwNpe();
            }

            songName.setText((CharSequence) channel.getName());
            ((ProgressBar) this.findCachedView(R.id.iv_loading)).setVisibility(8);
            ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setVisibility(0);
            // Runs only after every display step above has succeeded.
            this.saveRecentlyPlayed();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Rewrites the recently played list under getRecentlyPlayedKey(): the current channel first, then
     * earlier entries with that channel's URL removed, capped at 30 in total. If the stored JSON
     * cannot be parsed, nothing is written.
     */
    private final void saveRecentlyPlayed() {
        JSONArray emptyJsonArray = new JSONArray();
        JSONArray updatedArray = new JSONArray();
        SharedPreferences preferences = this.prefs;
        if (preferences == null) {
            Intrinsics.throwNpe();
        }

        // When nothing is stored, the default is an empty array's text, so a first save starts
        // from no entries.
        String jsonString = preferences.getString(AppConfig.instance.getRecentlyPlayedKey(), emptyJsonArray.toString());
        JSONArray recentArray;
        int newRecentLen;
        try {
            recentArray = new JSONArray(jsonString);
            int recentLen = recentArray.length();

            // Drop the current channel from the stored list so it is not saved twice.
            for (int i = 0; i < recentLen; ++i) {
                try {
                    JSONObject recentJson = recentArray.getJSONObject(i);
                    String urlStr = recentJson.getString("ch_url");

                    Channel channel = this.currentChannel;
                    if (channel == null) {
                        Intrinsics.throwNpe();
                    }

                    if (TextUtils.equals(urlStr, channel.getUrl())) {
                        // copyExcept's result replaces recentArray, so the copy loop further down
                        // reads the list without the current channel.
                        recentArray = AppConfig.instance.copyExcept(recentArray, i);
                    }
                } catch (Exception exception) {
                    // A failure on any entry is logged and ends the scan, leaving recentArray as
                    // it stands at that point.
                    exception.printStackTrace();
                    break;
                }
            }

            // Gson writes the Channel as JSON text, which is parsed back into a JSONObject so it
            // can go into an org.json array. An error here returns before anything is written.
            String currentJson = new Gson().toJson(this.currentChannel);
            JSONObject newCurrentJson = new JSONObject(currentJson);
            updatedArray.put(newCurrentJson);
            newRecentLen = recentArray.length();
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }

        // The current channel goes first, followed by at most 29 earlier entries.
        for (int i = 0; i < newRecentLen; ++i) {
            // Example: 40 remaining entries run i from 0 to 39, but only 0 to 28 are copied,
            // giving the current channel plus 29 entries.
            if (i <= 28) {
                try {
                    JSONObject recentItem = recentArray.getJSONObject(i);
                    updatedArray.put(recentItem);
                } catch (Exception exception) {
                    // An entry that is not a JSON object is logged and skipped, so the saved list
                    // can hold fewer than 30.
                    exception.printStackTrace();
                }
            }
        }

        try {
            SharedPreferences editorPrefs = this.prefs;
            if (editorPrefs == null) {
                Intrinsics.throwNpe();
            }

            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // recently played buttons read the new list right away.
            editorPrefs.edit().putString(AppConfig.instance.getRecentlyPlayedKey(), updatedArray.toString()).apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loading state: the spinner is shown and the toggle removed until onPlaybackStarted,
     * showChannelUnavailable or updateNowPlaying switches them back.
     */
    @Override
    public void showLoading() {
        ((ProgressBar) this.findCachedView(R.id.iv_loading)).setVisibility(0);
        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setVisibility(8);
    }

    /**
     * Posts updateNowPlaying after 100 ms on a Handler tied to the calling thread's Looper, so it
     * must be called from a thread that has one. scheduleRefreshDelayed below uses the same delay.
     */
    @Override
    public void scheduleRefresh() {
        (new Handler()).postDelayed((Runnable) (new Runnable() {
            @Override
            public final void run() {
                updateNowPlaying();
            }
        }), 100L);
    }

    @Override
    public void scheduleRefreshDelayed() {
        (new Handler()).postDelayed((Runnable) (new Runnable() {
            @Override
            public final void run() {
                updateNowPlaying();
            }
        }), 100L);
    }

    /**
     * Clearing the equalizer flag makes the next toggle tap act on the bound service directly
     * instead of broadcasting.
     */
    @Override
    public void onPlaybackStarted() {
        AppConfig.instance.setEqualizerEnabled(false);
        ((ProgressBar) this.findCachedView(R.id.iv_loading)).setVisibility(8);
        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setVisibility(0);
        if (this.playerService != null) {
            MediaPlayerService service = this.playerService;
            if (service == null) {
                Intrinsics.throwNpe();
            }

            if (service.isPlaying()) {
                ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_pause);
                return;
            }
        }

        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
    }

    /**
     * Resets the controls to the stopped look and shows a short toast. Without a network, the
     * message becomes no_network_bar_text and the equalizer flag is set, so the next toggle tap
     * sends the play broadcast instead of calling the service. With a network, the flag ends
     * cleared.
     */
    @Override
    public void showChannelUnavailable() {
        ((ProgressBar) this.findCachedView(R.id.iv_loading)).setVisibility(8);
        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setVisibility(0);
        ((ImageView) this.findCachedView(R.id.iv_song_info_options_toggle)).setImageResource(R.drawable.ic_play);
        String msg = getString(R.string.current_channel_is_not_available);
        AppConfig.instance.setEqualizerEnabled(false);
        if (!AppConfig.instance.isNetworkAvailable((Context) this)) {
            msg = this.getString(R.string.no_network_bar_text);
            AppConfig.instance.setEqualizerEnabled(true);
        }

        Toast.makeText((Context) this, (CharSequence) msg, 0).show();
    }

    /**
     * Starts MediaPlayerService as a started service besides any binding, so it can keep running
     * after this activity unbinds.
     */
    @Override
    public void onControlsToggled() {
        startService(new Intent((Context) this, MediaPlayerService.class));
    }

    /**
     * Looks a view up once per id and returns the cached object after that. A null result is
     * stored but still counts as a miss, so an id missing from the layout is searched again on
     * every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
