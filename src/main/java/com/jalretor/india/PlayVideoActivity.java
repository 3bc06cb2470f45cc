/*
 * Plays one video from a JSON list passed in the intent, with next and previous buttons that wrap
 * around the list. onCreate reads the starting id, index, title and list from intent extras and
 * asks the YouTube fragment to initialize; the success callback keeps the player and loads
 * videoId. Both directions share loadCurrentVideo, which reads the entry at index and updates
 * videoId, the player when present, and the title. Back and the toolbar's up arrow show a loaded
 * interstitial unless ads are removed.
 */
package com.jalretor.india;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import coders.hub.tamil.radio.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.jalretor.india.config.AppConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayVideoActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener {
  private YouTubePlayerSupportFragment playerFragment;
  private YouTubePlayer player;
  private InterstitialAd interstitialAd;
  private SharedPreferences preferences;
  /**
   * Position in videos of the entry being played; the wrap logic keeps it between 0 and length-1.
   */
  private int index;
  private HashMap viewCache;
  // request code of the dialog shown for a recoverable player initialization error
  private final int recoveryRequestCode = 1;
  private String videoId = "";
  /**
   * Each entry needs id.videoId and snippet.title; onCreate replaces this list with the yt_json
   * extra.
   */
  private JSONArray videos = new JSONArray();

  public static final void goNext(PlayVideoActivity playVideoActivity) {
    playVideoActivity.showNextVideo();
  }

  public static final void goPrevious(PlayVideoActivity playVideoActivity) {
    playVideoActivity.showPreviousVideo();
  }

  /**
   * Wraps past the end: with five videos, index 4 becomes 5 and is reset to 0.
   */
  private final void showNextVideo() {
    this.index += 1;
    if (this.index >= this.videos.length())
      this.index = 0;
    loadCurrentVideo();
  }

  /**
   * Wraps before the start: from 0 the index becomes -1 and is set to length-1, which is 4 for
   * five videos.
   */
  private final void showPreviousVideo() {
    this.index -= 1;
    if (this.index <= -1)
      this.index = (this.videos.length() - 1);
    loadCurrentVideo();
  }

  private final void loadCurrentVideo() {
    try {
      // An index outside the list or a missing key throws JSONException, which is rethrown
      // unchecked. With an empty list, next sets index 0 and this line throws.
      JSONObject video = this.videos.getJSONObject(this.index);
      String currentVideoId = video.getJSONObject("id").getString("videoId");
      // Uses the player stored by the initialization callback; a tap on next or previous before
      // that callback has run has no player to use.
      // The callback then loads the id kept here.
      this.videoId = currentVideoId;
      if (this.player != null)
        this.player.loadVideo(currentVideoId);
      JSONObject snippet = video.getJSONObject("snippet");
      ((TextView)findCachedView(R.id.video_title)).setText(snippet.getString("title"));
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  private final YouTubePlayer.Provider getPlayerProvider() {
    return this.playerFragment;
  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    // Recoverable errors show the platform's dialog, whose result comes back to onActivityResult
    // with recoveryRequestCode. Other errors show a short toast (duration 0).
    if (result.isUserRecoverableError())
      result.getErrorDialog((Activity)this, this.recoveryRequestCode).show();
    else
      Toast.makeText(this, getString(R.string.error_init_yt), 0).show();
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer initializedPlayer, boolean restored) {
    // Loads whatever videoId holds when the callback runs, then keeps the player for later next
    // and previous taps.
    initializedPlayer.loadVideo(this.videoId);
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
    // Retries initialization after the recovery dialog returns, whatever the result code.
    if (requestCode == this.recoveryRequestCode)
      getPlayerProvider().initialize(AppConfig.instance.getYoutubeApiKey(), this);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    SharedPreferences localSharedPreferences = this.preferences;
    boolean adsRemoved = localSharedPreferences.getBoolean("remove_ads", false);
    InterstitialAd ad = this.interstitialAd;
    // The interstitial is shown after back only if it has loaded and remove_ads is false.
    if ((ad.isLoaded()) && (!adsRemoved)) {
      ad = this.interstitialAd;
      ad.show();
    }
    overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_play_video);
      setSupportActionBar((Toolbar)findCachedView(R.id.toolbar));
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
      }

      try {
        // The toolbar shows the name of the favorite at the selected index; a failure here is only
        // logged, and the rest of setup continues.
        JSONObject channel = AppConfig.instance.getFavorites().getJSONObject(AppConfig.instance.getSelectedIndex());
        ((TextView)findCachedView(R.id.custom_toolbar_title)).setText(channel.getString("ch_name"));
      } catch (Exception localException) {
        localException.printStackTrace();
      }

      this.playerFragment = (YouTubePlayerSupportFragment)getSupportFragmentManager().findFragmentById(R.id.main_video);
      YouTubePlayerSupportFragment fragment = this.playerFragment;
      // initialize is requested before videoId is read from the intent below; the success callback
      // uses the value the field holds when it runs.
      fragment.initialize(AppConfig.instance.getYoutubeApiKey(), this);
      this.videoId = getIntent().getStringExtra("yt_id");
      // Next and previous step from this index, not from the position of yt_id; the index defaults
      // to 0.
      this.index = getIntent().getIntExtra("yt_index", 0);
      ((TextView)findCachedView(R.id.video_title)).setText(getIntent().getStringExtra("yt_title"));
      // A missing or malformed yt_json throws JSONException, which the outer catch rethrows
      // unchecked.
      this.videos = new JSONArray(getIntent().getStringExtra("yt_json"));

      ((ImageView)findCachedView(R.id.next)).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          PlayVideoActivity.goNext(PlayVideoActivity.this);
        }
      });
      ((ImageView)findCachedView(R.id.prev)).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view) {
          PlayVideoActivity.goPrevious(PlayVideoActivity.this);
        }
      });
      this.preferences = getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
      MobileAds.initialize(this, AppConfig.instance.getAdInterstitialAppId());
      this.interstitialAd = new InterstitialAd((Context)this);
      InterstitialAd ad = this.interstitialAd;
      ad.setAdUnitId(AppConfig.instance.getAdInterstitialUnitId());
      ad = this.interstitialAd;
      ad.loadAd(new AdRequest.Builder().build());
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
    // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
    // return type only lets callers write throw.
    throw (T) thrown;
  }
}
