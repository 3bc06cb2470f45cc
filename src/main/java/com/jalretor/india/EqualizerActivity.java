/*
 * Hosts the equalizer fragment and loads an interstitial ad on create. Leaving with back shows
 * that ad if it has finished loading and the remove_ads preference is not set.
 */
package com.jalretor.india;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import coders.hub.tamil.radio.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.eq.EqualizerFragment;

public final class EqualizerActivity extends AppCompatActivity {
  private InterstitialAd interstitialAd;
  private SharedPreferences preferences;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    SharedPreferences localSharedPreferences = this.preferences;
    // A missing remove_ads flag counts as false, so ads are shown by default.
    boolean adsRemoved = localSharedPreferences.getBoolean("remove_ads", false);
    InterstitialAd ad = this.interstitialAd;
    // The ad is shown after super.onBackPressed(), so it appears as the activity finishes.
    if ((ad.isLoaded()) && (!adsRemoved)) {
      ad = this.interstitialAd;
      ad.show();
    }
    overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_equalizer);
    this.preferences = getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    EqualizerFragment fragment = new EqualizerFragment();
    getSupportFragmentManager().beginTransaction().add(R.id.eqContainer, fragment).commit();
    // The interstitial is loaded only once, here; onBackPressed shows it only if loading has
    // finished.
    MobileAds.initialize(this, AppConfig.instance.getAdInterstitialAppId());
    this.interstitialAd = new InterstitialAd((Context)this);
    InterstitialAd ad = this.interstitialAd;
    ad.setAdUnitId(AppConfig.instance.getAdInterstitialUnitId());
    ad = this.interstitialAd;
    ad.loadAd(new AdRequest.Builder().build());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(item);
  }
}
