/*
 * Shows the favorites list from AppConfig as a grid of channels, or an empty-state message when
 * there are none, and hosts a banner and an interstitial ad around it. onCreate does all setup in
 * one pass: it opens preferences named by the default category, then, only for a non-empty list,
 * wires the search button, the adapter, the banner and the interstitial. The static accessors let
 * the anonymous ad listener reach prefs and the ad container. The "remove_ads" preference gates
 * both ads. The activity is passed to ChannelAdapter2 as its ControlsListener, so the adapter's
 * calls to onControlsToggled start MediaPlayerService.
 */
package com.jalretor.india;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalretor.india.adapter.ChannelAdapter2;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.player.ControlsListener;
import com.jalretor.india.service.MediaPlayerService;

import java.util.HashMap;

public final class ShowAllActivity extends AppCompatActivity implements ControlsListener {
  private FrameLayout adContainer;
  private InterstitialAd interstitialAd;
  private SharedPreferences prefs;
  /**
   * Maps view ids to views already found by getView; created lazily on the first lookup.
   */
  private HashMap viewCache;

  public static final SharedPreferences getPrefs(ShowAllActivity activity) {
    return activity.prefs;
  }

  public static final FrameLayout getAdContainer(ShowAllActivity activity) {
    return activity.adContainer;
  }

  // Looks a view up by id once and caches it for later calls.
  public View getView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View)this.viewCache.get(Integer.valueOf(id));
    View view;
    // A null from findViewById is stored too, but it reads back as a miss, so such an id is
    // searched again on every call.
    if (cached == null) {
      view = this.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    } else {
      view = cached;
    }

    return view;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();

    // When the favorites list was empty, onCreate never builds interstitialAd, so isLoaded() here throws;
    // the catch keeps back navigation working.
    try {
      // Read on every back press, so a change to remove_ads made while on this screen applies
      // here.
      boolean removeAds = this.prefs.getBoolean("remove_ads", false);
      if (this.interstitialAd.isLoaded() && !removeAds) {
        this.interstitialAd.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Mirrors the transition used when SearchActivity is opened from this screen, so the exit
    // slides the other way.
    this.overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_show_all);
    this.setSupportActionBar((Toolbar)this.getView(R.id.toolbar));
    if (this.getSupportActionBar() != null) {
      ActionBar actionBar = this.getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar = this.getSupportActionBar();
      actionBar.setDisplayShowHomeEnabled(true);
    }

    // Mode 0 is Context.MODE_PRIVATE. The file name comes from AppConfig's default category, the
    // same store the splash and video screens open, so remove_ads reads the same value in all
    // three.
    this.prefs = this.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    ((TextView)this.getView(R.id.custom_toolbar_title)).setText(AppConfig.instance.getSearchKeyword());
    // Empty favorites: hide the grid and search button and show no_fav. Nothing below runs,
    // including both ads, so interstitialAd and adContainer stay null.
    if (AppConfig.instance.getFavorites().length() == 0) {
      ((RecyclerView)this.getView(R.id.recyclerView)).setVisibility(View.GONE);
      ((ImageView)this.getView(R.id.search)).setVisibility(View.GONE);
      ((TextView)this.getView(R.id.no_fav)).setVisibility(View.VISIBLE);
    } else {
      ((ImageView)this.getView(R.id.search)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          Intent intent = new Intent(ShowAllActivity.this, SearchActivity.class);
          AppConfig.instance.setBassBoostEnabled(true);
          ShowAllActivity.this.startActivity(intent);
          ShowAllActivity.this.overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
        }
      });
      ((RecyclerView)this.getView(R.id.recyclerView)).setHasFixedSize(true);
      ChannelAdapter2 adapter = new ChannelAdapter2(this, AppConfig.instance.getFavorites(), this);
      // isTablet is a boolean resource, so the column count follows the device's resource
      // qualifiers: 4 columns on tablets, 3 otherwise.
      if (this.getResources().getBoolean(R.bool.isTablet)) {
        ((RecyclerView)this.getView(R.id.recyclerView)).setLayoutManager(new GridLayoutManager(this, 4));
      } else {
        ((RecyclerView)this.getView(R.id.recyclerView)).setLayoutManager(new GridLayoutManager(this, 3));
      }

      ((RecyclerView)this.getView(R.id.recyclerView)).setAdapter(adapter);
      // Must be assigned before the banner can load, because onAdLoaded reads it back through
      // getAdContainer.
      this.adContainer = (FrameLayout)this.findViewById(R.id.adView);
      AdView adView = new AdView(this);
      adView.setAdSize(AdSize.SMART_BANNER);
      adView.setAdUnitId(AppConfig.instance.getAdBannerUnitId());
      FrameLayout container = this.adContainer;
      container.addView(adView);
      adView.loadAd(new AdRequest.Builder().build());
      adView.setAdListener(new AdListener() {
        // Shows the banner container unless the user removed ads.
        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          SharedPreferences preferences = ShowAllActivity.getPrefs(ShowAllActivity.this);
          // Visibility 0 is View.VISIBLE; with remove_ads true the loaded banner keeps whatever
          // visibility the layout gave the container.
          if (!preferences.getBoolean("remove_ads", false)) {
            FrameLayout layout = ShowAllActivity.getAdContainer(ShowAllActivity.this);
            layout.setVisibility(0);
          }

        }
      });
      // MobileAds is initialized with the interstitial app id before the interstitial is built.
      // Its unit id comes from getAdRewardUnitId.
      MobileAds.initialize(this, AppConfig.instance.getAdInterstitialAppId());
      this.interstitialAd = new InterstitialAd(this);
      InterstitialAd ad = this.interstitialAd;
      ad.setAdUnitId(AppConfig.instance.getAdRewardUnitId());
      ad = this.interstitialAd;
      // Requested once per screen; onBackPressed shows it only if this load has finished.
      ad.loadAd(new AdRequest.Builder().build());
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The toolbar's up arrow takes the same path as the back button, including the interstitial
      // check and exit transition.
      this.onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onControlsToggled() {
    // Each call starts MediaPlayerService, or delivers a new start intent to it if it is already
    // running.
    this.startService(new Intent(this, MediaPlayerService.class));
  }
}
