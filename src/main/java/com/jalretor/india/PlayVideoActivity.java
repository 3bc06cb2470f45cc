package com.jalretor.india;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.e_2;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import coders.hub.tamil.radio.R;

import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.c_2;
import com.jalretor.india.config.AppConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a list of YouTube videos passed in the intent as JSON, with next/previous buttons that
 * wrap around the list.
 */
public final class PlayVideoActivity extends e_2 implements c_2.a_2 {
  private YouTubePlayerSupportFragment playerFragment;
  private c_2 player;
  private h interstitialAd;
  private SharedPreferences preferences;
  private int index;
  private HashMap viewCache;
  // request code of the dialog shown for a recoverable player initialization error
  private final int recoveryRequestCode = 1;
  /**
   * Stays empty until onCreate reads "yt_id"; the player callback loads whatever value is set when
   * initialization finishes.
   */
  private String videoId = "";
  private JSONArray videos = new JSONArray();

  public static final void goNext(PlayVideoActivity playVideoActivity) {
    playVideoActivity.showNextVideo();
  }

  public static final void goPrevious(PlayVideoActivity playVideoActivity) {
    playVideoActivity.showPreviousVideo();
  }

  private final void showNextVideo() {
    // Past the last entry the index wraps to 0; with 3 videos, the sequence 2 then next gives 0.
    this.index += 1;
    if (this.index >= this.videos.length())
      this.index = 0;
    loadCurrentVideo();
  }

  private final void showPreviousVideo() {
    // Before the first entry the index wraps to the last one; with 3 videos, the sequence 0 then
    // previous gives 2.
    this.index -= 1;
    if (this.index <= -1)
      this.index = (this.videos.length() - 1);
    loadCurrentVideo();
  }

  private final void loadCurrentVideo() {
    try {
      // Each entry must have id.videoId and snippet.title; a missing field raises JSONException,
      // which is rethrown unchecked.
      JSONObject video = this.videos.getJSONObject(this.index);
      String currentVideoId = video.getJSONObject("id").getString("videoId");
      c_2 currentPlayer = this.player;
      // Uses the player stored by the initialization callback; a tap on next or previous before
      // that callback has run has no player to use.
      currentPlayer.a(currentVideoId);
      JSONObject snippet = video.getJSONObject("snippet");
      ((TextView)findCachedView(Res.Id.video_title)).setText(snippet.getString("title"));
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  private final c_2.b_2 getPlayerProvider() {
    return (c_2.b_2)this.playerFragment;
  }

  @Override
  public void a(c_2.b_2 provider, com.google.android.youtube.player.b_2 result) {
    if (result.a())
      result.a((Activity)this, this.recoveryRequestCode).show();
    else
      Toast.makeText(this, getString(R.string.error_init_yt), 0).show();
  }

  @Override
  public void a(c_2.b_2 provider, c_2 initializedPlayer, boolean restored) {
    initializedPlayer.a(this.videoId);
    this.player = initializedPlayer;
  }

  public View findCachedView(int viewId) {
    if (this.viewCache == null)
      this.viewCache = new HashMap();
    View localView = (View)this.viewCache.get(Integer.valueOf(viewId));
    if (localView == null) {
      localView = findViewById(viewId);
      this.viewCache.put(Integer.valueOf(viewId), localView);
    }
    return localView;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == this.recoveryRequestCode)
      getPlayerProvider().a(AppConfig.instance.getYoutubeApiKey(), (c_2.a_2)this);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    SharedPreferences localSharedPreferences = this.preferences;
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
    try {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_play_video);
      a((Toolbar)findCachedView(Res.Id.toolbar));
      if (f() != null) {
        android.support.v7.app.a_2 actionBar = f();
        actionBar.b(true);
        actionBar = f();
        actionBar.a(true);
      }

      try {
        // The toolbar title is optional, so a failed lookup of the selected favorite is logged and
        // the screen still opens.
        JSONObject channel = AppConfig.instance.getFavorites().getJSONObject(AppConfig.instance.getSelectedIndex());
        ((TextView)findCachedView(Res.Id.custom_toolbar_title)).setText(channel.getString("ch_name"));
      } catch (Exception localException) {
        localException.printStackTrace();
      }

      this.playerFragment = (YouTubePlayerSupportFragment)e().a(R.id.main_video);
      YouTubePlayerSupportFragment fragment = this.playerFragment;
      // Initialization runs asynchronously, so the video id and list read below are in place
      // before the success callback uses them.
      fragment.a(AppConfig.instance.getYoutubeApiKey(), (c_2.a_2)this);
      this.videoId = getIntent().getStringExtra("yt_id");
      this.index = getIntent().getIntExtra("yt_index", 0);
      ((TextView)findCachedView(Res.Id.video_title)).setText(getIntent().getStringExtra("yt_title"));
      // Parses the full video list; if the "yt_json" extra is not valid JSON, the error is
      // rethrown unchecked and onCreate fails.
      this.videos = new JSONArray(getIntent().getStringExtra("yt_json"));

      ((ImageView)findCachedView(Res.Id.next)).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          PlayVideoActivity.goNext(PlayVideoActivity.this);
        }
      });
      ((ImageView)findCachedView(Res.Id.prev)).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view) {
          PlayVideoActivity.goPrevious(PlayVideoActivity.this);
        }
      });
      this.preferences = getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
      i.a(this, AppConfig.instance.getAdInterstitialAppId());
      this.interstitialAd = new h((Context)this);
      h ad = this.interstitialAd;
      ad.a(AppConfig.instance.getAdInterstitialUnitId());
      ad = this.interstitialAd;
      ad.a(new com.google.android.gms.ads.c_2.a_2().a());
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(item);
  }

  // rethrows checked exceptions such as JSONException without wrapping them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
