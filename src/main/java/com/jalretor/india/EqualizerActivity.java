package com.jalretor.india;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.app.e_2;
import android.view.MenuItem;

import coders.hub.tamil.radio.R;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.eq.EqualizerFragment;

/**
 * Hosts the equalizer fragment and may show an interstitial ad when the user leaves the screen.
 */
public final class EqualizerActivity extends e_2 {
  private h interstitialAd;
  private SharedPreferences preferences;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    SharedPreferences localSharedPreferences = this.preferences;
    // The ad is shown only if it has finished loading and the "remove_ads" flag is unset; when the
    // flag is missing it reads as false.
    boolean adsRemoved = localSharedPreferences.getBoolean("remove_ads", false);
    h ad = this.interstitialAd;
    if ((ad.a()) && (!adsRemoved)) {
      ad = this.interstitialAd;
      ad.b();
    }
    overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_equalizer);
    this.preferences = getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    EqualizerFragment fragment = new EqualizerFragment();
    // The fragment is added into the eqContainer view and the transaction is committed before the
    // ad setup begins.
    e().a().a(R.id.eqContainer, (i)fragment).b();
    com.google.android.gms.ads.i.a(this, AppConfig.instance.getAdInterstitialAppId());
    this.interstitialAd = new h((Context)this);
    h ad = this.interstitialAd;
    ad.a(AppConfig.instance.getAdInterstitialUnitId());
    ad = this.interstitialAd;
    ad.a(new c_2.a_2().a());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(item);
  }
}
