/*
 * Lists the videos of one favorite channel in a vertical list, loaded page by page from a URL
 * built from AppConfig's search format and the channel's ch_url. onCreate picks the channel at
 * AppConfig's selected index and sets up the list with an endless-scroll listener. It then calls
 * fetchVideos for the first page and sets up the banner and interstitial ads. pageToken carries
 * state between requests: it is empty before the first page and after the last one. It chooses
 * which spinner to show and whether scrolling fetches more. The static accessors let the anonymous
 * network and scroll listeners reach the private fields.
 */
package com.jalretor.india;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jalretor.india.adapter.VideoAdapter;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.config.EndlessScrollListener;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoActivity extends AppCompatActivity {
  private VideoAdapter videoAdapter;
  private InterstitialAd interstitialAd;
  private SharedPreferences prefs;
  private HashMap viewCache;
  /**
   * Appended to the request URL; set from each response's nextPageToken and reset to empty when a
   * response has none.
   */
  private String pageToken = "";
  /**
   * Starts empty and is handed to VideoAdapter's constructor. Each successful response replaces it
   * with that page's items, which are then passed to addVideos.
   */
  private JSONArray items = new JSONArray();
  /**
   * Set from the selected favorite's ch_url in onCreate; stays empty if that lookup throws.
   */
  private String channelUrl = "";

  public static final String getPageToken(VideoActivity activity) {
    return activity.pageToken;
  }

  public static final void setPageToken(VideoActivity activity, String token) {
    activity.pageToken = token;
  }

  public static final void setItems(VideoActivity activity, JSONArray items) {
    activity.items = items;
  }

  public static final void refreshVideos(VideoActivity activity) {
    activity.fetchVideos();
  }

  public static final SharedPreferences getPrefs(VideoActivity activity) {
    return activity.prefs;
  }

  public static final JSONArray getItems(VideoActivity activity) {
    return activity.items;
  }

  public static final VideoAdapter getVideoAdapter(VideoActivity activity) {
    return activity.videoAdapter;
  }

  private final void fetchVideos() {
    // An empty token means the first page, shown with the centered spinner; later pages use the
    // bottom spinner.
    if ("".equals(this.pageToken)) {
      ((ProgressBar)this.getView(R.id.centerProgress)).setVisibility(View.VISIBLE);
    } else {
      ((ProgressBar)this.getView(R.id.bottomProgress)).setVisibility(View.VISIBLE);
    }

    String format = AppConfig.instance.getSearchUrlFormat();
    Object[] args = new Object[]{this.channelUrl};
    // Arrays.copyOf hands the one-element args array as the varargs, so the format's placeholder
    // receives channelUrl. The token is appended with no separator, so the format has to end where
    // the token belongs.
    String url = String.format(format, Arrays.copyOf(args, args.length));
    // The callbacks run after fetchVideos has returned; nothing here waits for the response.
    AndroidNetworking.get(url + this.pageToken).setTag("data").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
      @Override
      public void onResponse(JSONObject response) {
        // pageToken changes only further down, so this still selects the spinner that fetchVideos
        // showed for this request.
        if ("".equals(VideoActivity.getPageToken(VideoActivity.this))) {
          ((ProgressBar)VideoActivity.this.getView(R.id.centerProgress)).setVisibility(View.GONE);
        } else {
          ((ProgressBar)VideoActivity.this.getView(R.id.bottomProgress)).setVisibility(View.GONE);
        }

        System.out.println(response);

        try {
          // A response without items throws here. The catch hides the spinner and leaves pageToken
          // unchanged, so the next onLoadMore asks for the same page again.
          JSONArray received = response.getJSONArray("items");
          VideoActivity.setItems(VideoActivity.this, received);
          VideoAdapter adapter = VideoActivity.getVideoAdapter(VideoActivity.this);
          adapter.addVideos(VideoActivity.getItems(VideoActivity.this));
          ((TextView)VideoActivity.this.getView(R.id.error_msg)).setVisibility(View.GONE);
          // With nextPageToken "X" the next request goes to the built URL plus "X". With none, the
          // token resets to empty, which stops onLoadMore from fetching further.
          if (response.has("nextPageToken")) {
            VideoActivity activity = VideoActivity.this;
            String nextToken = response.getString("nextPageToken");
            VideoActivity.setPageToken(activity, nextToken);
          } else {
            VideoActivity.setPageToken(VideoActivity.this, "");
          }
        } catch (Exception e) {
          e.printStackTrace();
          if ("".equals(VideoActivity.getPageToken(VideoActivity.this))) {
            ((ProgressBar)VideoActivity.this.getView(R.id.centerProgress)).setVisibility(View.GONE);
          } else {
            ((ProgressBar)VideoActivity.this.getView(R.id.bottomProgress)).setVisibility(View.GONE);
          }
        }

      }

      @Override
      public void onError(ANError anError) {
        // Failures only hide the spinner and print. pageToken is unchanged, so a later scroll
        // repeats the same request.
        if ("".equals(VideoActivity.getPageToken(VideoActivity.this))) {
          ((ProgressBar)VideoActivity.this.getView(R.id.centerProgress)).setVisibility(View.GONE);
        } else {
          ((ProgressBar)VideoActivity.this.getView(R.id.bottomProgress)).setVisibility(View.GONE);
        }

        System.out.println(anError);
      }
    });
  }

  // Looks a view up by id once and caches it for later calls.
  public View getView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View)this.viewCache.get(Integer.valueOf(id));
    View view;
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
    // super.onBackPressed runs first, so the interstitial is shown as this screen is already
    // closing. remove_ads is read again on every press.
    super.onBackPressed();
    boolean removeAds = this.prefs.getBoolean("remove_ads", false);
    InterstitialAd ad = this.interstitialAd;
    if (ad.isLoaded() && !removeAds) {
      ad = this.interstitialAd;
      ad.show();
    }

    this.overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_video);
    this.setSupportActionBar((Toolbar)this.getView(R.id.toolbar));
    ActionBar actionBar;
    if (this.getSupportActionBar() != null) {
      actionBar = this.getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar = this.getSupportActionBar();
      actionBar.setDisplayShowHomeEnabled(true);
    }

    try {
      // A missing index or key throws. The catch leaves channelUrl empty and the title unset, and
      // the first fetch below still runs with the empty channel URL.
      JSONObject jsonObj = AppConfig.instance.getFavorites().getJSONObject(AppConfig.instance.getSelectedIndex());
      String url = jsonObj.getString("ch_url");
      this.channelUrl = url;
      ((TextView)this.getView(R.id.custom_toolbar_title)).setText(jsonObj.getString("ch_name"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.prefs = this.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    ((RecyclerView)this.getView(R.id.recycleView)).setLayoutManager(layoutManager);

    try {
      // The page argument is ignored; what gets fetched next depends only on pageToken.
      EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
        // Requests the next page only while a page token remains.
        @Override
        public void onLoadMore(int page) {
          if (!"".equals(VideoActivity.getPageToken(VideoActivity.this))) {
            VideoActivity.refreshVideos(VideoActivity.this);
          }

        }
      };
      ((RecyclerView)this.getView(R.id.recycleView)).addOnScrollListener(scrollListener);
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.videoAdapter = new VideoAdapter(this, this.items);
    ((RecyclerView)this.getView(R.id.recycleView)).setAdapter(this.videoAdapter);
    // Reflects connectivity only at this moment. fetchVideos still runs, and a parsed response
    // hides the message again.
    if (!AppConfig.instance.isNetworkAvailable(this)) {
      ((TextView)this.getView(R.id.error_msg)).setVisibility(View.VISIBLE);
    } else {
      ((TextView)this.getView(R.id.error_msg)).setVisibility(View.GONE);
    }

    this.fetchVideos();
    // Captured by the anonymous listener below, which can make it visible once the banner has
    // loaded.
    FrameLayout layout = (FrameLayout)this.findViewById(R.id.adView);
    AdView adView = new AdView(this);
    adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(AppConfig.instance.getAdBannerUnitId());
    layout.addView(adView);
    adView.loadAd(new AdRequest.Builder().build());
    adView.setAdListener(new AdListener() {
      // Shows the banner container unless the user removed ads.
      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        SharedPreferences preferences = VideoActivity.getPrefs(VideoActivity.this);
        if (!preferences.getBoolean("remove_ads", false)) {
          layout.setVisibility(0);
        }

      }
    });
    // Same interstitial setup as the favorites grid: init with the interstitial app id, unit id
    // from getAdRewardUnitId, and one load requested here for onBackPressed.
    MobileAds.initialize(this, AppConfig.instance.getAdInterstitialAppId());
    this.interstitialAd = new InterstitialAd(this);
    InterstitialAd ad = this.interstitialAd;
    ad.setAdUnitId(AppConfig.instance.getAdRewardUnitId());
    ad = this.interstitialAd;
    ad.loadAd(new AdRequest.Builder().build());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow goes through onBackPressed, so it gets the same interstitial check
    // and exit transition.
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }
}
