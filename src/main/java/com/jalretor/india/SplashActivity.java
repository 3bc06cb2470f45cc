/*
 * Loads the app's remote data from Firebase Realtime Database and then opens MainActivity.
 * onCreate registers value listeners on three children of the root. radio_data fills AppConfig's
 * station list and decides when to leave the splash; video_data sets recent items and the current
 * query from its first element; app_data copies ad ids and the store link into AppConfig. The
 * radio and video payloads are cached as JSON strings in preferences, so a cancelled read can fall
 * back to the last copy. The listeners are never removed, and onDestroy takes the database offline
 * six seconds later.
 */
package com.jalretor.india;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import coders.hub.tamil.radio.R;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.jalretor.india.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity extends AppCompatActivity {
  private final String logTag = SplashActivity.class.getSimpleName();
  /**
   * The shared database instance, kept in a field so the delayed task in onDestroy can take it
   * offline.
   */
  private FirebaseDatabase database = FirebaseDatabase.getInstance();
  private SharedPreferences prefs;

  public static final SharedPreferences getPrefs(SplashActivity activity) {
    return activity.prefs;
  }

  public static final String getLogTag(SplashActivity activity) {
    return activity.logTag;
  }

  public static final FirebaseDatabase getDatabase(SplashActivity activity) {
    return activity.database;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_splash);
    DatabaseReference dbRef = this.database.getReference();
    this.prefs = this.getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    // A missing network is only announced with a long toast (length 1). The listeners below are
    // registered either way.
    if (!AppConfig.instance.isNetworkAvailable(this)) {
      Toast.makeText(this, this.getString(R.string.no_network_bar_text), 1).show();
    }

    dbRef.child("radio_data").addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // Gson turns the lists and maps that getValue returns back into JSON text, so the same
        // string can be cached and parsed with org.json.
        String json = new Gson().toJson(dataSnapshot.getValue());
        SharedPreferences preferences = SplashActivity.getPrefs(SplashActivity.this);
        // Cached before parsing, so a later cancelled read can rebuild stations from it; apply
        // writes in the background.
        preferences.edit().putString("radio_data", json).apply();

        try {
          // The listener fires again on every later change to radio_data. When
          // getMainActivityRunning() is true, only the station list is replaced and the splash
          // closes; otherwise MainActivity is started. If json is not an array, the exception is
          // only logged and the splash stays open.
          if (AppConfig.instance.getMainActivityRunning()) {
            AppConfig.instance.setStations(new JSONArray(json));
            SplashActivity.this.finish();
          } else {
            AppConfig.instance.setStations(new JSONArray(json));
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(i);
            SplashActivity.this.finish();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onCancelled(DatabaseError error) {
        Log.w(SplashActivity.getLogTag(SplashActivity.this), "Failed to read value.", error.toException());
        SharedPreferences preferences = SplashActivity.getPrefs(SplashActivity.this);
        String cached = preferences.getString("radio_data", "");
        // An empty string is the default when nothing was cached under radio_data; then nothing
        // happens and the splash stays open.
        if (!"".equals(cached)) {
          try {
            JSONArray stations = new JSONArray(cached);
            AppConfig.instance.setStations(stations);
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(i);
            SplashActivity.this.finish();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

      }
    });
    dbRef.child("video_data").addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        String json = new Gson().toJson(dataSnapshot.getValue());
        SharedPreferences preferences = SplashActivity.getPrefs(SplashActivity.this);
        preferences.edit().putString("video_data", json).apply();

        try {
          // When getMainActivityRunning() is true the splash finishes without touching recent
          // items or the query. Otherwise only element 0 is read: its cat_list becomes the recent
          // items and its cat_name the current query. This branch does not navigate; opening
          // MainActivity is left to the radio_data listener.
          if (AppConfig.instance.getMainActivityRunning()) {
            SplashActivity.this.finish();
          } else {
            JSONArray array = new JSONArray(json);
            JSONObject jsonObj = array.getJSONObject(0);
            AppConfig.instance.setRecentItems(jsonObj.getJSONArray("cat_list"));
            AppConfig config = AppConfig.instance;
            String categoryName = jsonObj.getString("cat_name");
            config.setCurrentQuery(categoryName);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onCancelled(DatabaseError error) {
        Log.w(SplashActivity.getLogTag(SplashActivity.this), "Failed to read value.", error.toException());
        SharedPreferences preferences = SplashActivity.getPrefs(SplashActivity.this);
        String cached = preferences.getString("video_data", "");
        if (!"".equals(cached)) {
          try {
            // Same element-0 extraction as onDataChange, from the cached string, and here it runs
            // whatever getMainActivityRunning reports.
            JSONArray array = new JSONArray(cached);
            JSONObject jsonObj = array.getJSONObject(0);
            AppConfig.instance.setRecentItems(jsonObj.getJSONArray("cat_list"));
            AppConfig config = AppConfig.instance;
            String categoryName = jsonObj.getString("cat_name");
            config.setCurrentQuery(categoryName);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

      }
    });
    dbRef.child("app_data").addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // No copy of app_data is cached, so a cancelled read leaves the ad ids at whatever
        // AppConfig already held.
        String json = new Gson().toJson(dataSnapshot.getValue());

        // The setters run in order inside one try: a missing key throws and skips every setter
        // after it, though earlier ones have already been applied.
        try {
          JSONArray array = new JSONArray(json);
          JSONObject jobj = array.getJSONObject(0);
          AppConfig.instance.setAdBannerUnitId(jobj.getString("banner_ad_unit_id"));
          AppConfig.instance.setAdAppId(jobj.getString("reward_app_id"));
          AppConfig.instance.setAdInterstitialUnitId(jobj.getString("reward_id"));
          AppConfig.instance.setAdInterstitialAppId(jobj.getString("interstitial_ad_app_id"));
          AppConfig.instance.setAdRewardUnitId(jobj.getString("interstitial_ad_unit_id"));
          AppConfig.instance.setPlayStoreUrl(jobj.getString("app_link"));
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onCancelled(DatabaseError error) {
        Log.w(SplashActivity.getLogTag(SplashActivity.this), "Failed to read value.", error.toException());
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    (new Handler()).postDelayed(new Runnable() {
      @Override
      public final void run() {
        SplashActivity.getDatabase(SplashActivity.this).goOffline();
      }
    }, 6000L);
  }
}
