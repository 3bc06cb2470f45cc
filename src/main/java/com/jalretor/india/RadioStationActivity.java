/*
 * Shows the channel at AppConfig.selectedIndex of AppConfig.favorites and lets the user play or
 * pause it, mark it as a favourite, or open the equalizer. Playback goes through a bound
 * MediaPlayerService: buttons act only once onServiceConnected has stored the service, and the
 * play icon is read back from isPlaying after each action. Favourites live in shared preferences
 * as the JSON text of an array. A channel is found there by its ch_url, then either removed with
 * AppConfig.copyExcept or appended. The binding made in onCreate is released in onDestroy.
 */
package com.jalretor.india;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.bumptech.glide.Glide;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.service.MediaPlayerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The station screen: the selected channel's name and image, play/pause, a favourite toggle and
 * the way to the equalizer.
 */
public final class RadioStationActivity extends AppCompatActivity {
  /**
   * Null until onServiceConnected delivers the service, and null again after
   * onServiceDisconnected; every use checks for null first.
   */
  private MediaPlayerService playerService;
  private SharedPreferences prefs;
  /**
   * Read once in onCreate; stays null if reading the entry itself throws JSONException.
   */
  private JSONObject channel;
  private ImageView playPause;
  private ImageView favourite;

  private final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast holds for the LocalBinder that MediaPlayerService returns from onBind. The icon
      // is set here because taps before this point were ignored, and the stream may already be
      // playing when the screen opens.
      playerService = ((MediaPlayerService.LocalBinder) service).getService();
      showPlayState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      playerService = null;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_radio_station);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    // The preferences file is named by defaultCategory; storedFavourites and toggleFavourite read
    // and write the same file.
    prefs = getSharedPreferences(AppConfig.instance.getDefaultCategory(), MODE_PRIVATE);
    playPause = (ImageView) findViewById(R.id.play_pause);
    favourite = (ImageView) findViewById(R.id.favourite);
    try {
      channel = AppConfig.instance.getFavorites().getJSONObject(AppConfig.instance.getSelectedIndex());
      ((TextView) findViewById(R.id.custom_toolbar_title)).setText(channel.getString("ch_name"));
      ((TextView) findViewById(R.id.station_name)).setText(channel.getString("ch_name"));
      Glide.with(getApplicationContext())
          .load(String.format(AppConfig.instance.getUrlFormat(), channel.getString("ch_image")))
          .placeholder(R.drawable.fallback).error(R.drawable.fallback)
          .into((ImageView) findViewById(R.id.station_image));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    showFavouriteState();
    playPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps that come before the bind completes do nothing.
        if (playerService == null) {
          return;
        }
        if (playerService.isPlaying()) {
          playerService.pause();
        } else {
          playerService.resumeTrack();
        }
        // Reads isPlaying again instead of flipping the icon, so if the service has no player the
        // icon stays at play.
        showPlayState();
      }
    });
    favourite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toggleFavourite();
      }
    });
    findViewById(R.id.equalizer).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(RadioStationActivity.this, EqualizerActivity.class));
        overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade);
      }
    });
    // BIND_AUTO_CREATE creates the service if it is not running. Binding does not call
    // onStartCommand, so this alone starts no channel.
    bindService(new Intent(this, MediaPlayerService.class), serviceConnection, BIND_AUTO_CREATE);
  }

  private void showPlayState() {
    boolean playing = playerService != null && playerService.isPlaying();
    playPause.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
  }

  // The position of this channel in the stored favourites, or -1.
  private int favouriteIndex(JSONArray favourites) throws JSONException {
    for (int i = 0; i < favourites.length(); i++) {
      // Channels match by ch_url only, so two entries with the same stream URL count as one
      // favourite.
      if (favourites.getJSONObject(i).getString("ch_url").equals(channel.getString("ch_url"))) {
        return i;
      }
    }
    return -1;
  }

  private JSONArray storedFavourites() throws JSONException {
    // A missing key falls back to the text of an empty array, so the first read yields an empty
    // list rather than an error.
    return new JSONArray(prefs.getString(AppConfig.instance.getFavouritesKey(), new JSONArray().toString()));
  }

  private void showFavouriteState() {
    try {
      // favouriteIndex returns -1 for "absent", so any index of 0 or more means stored.
      boolean isFavourite = channel != null && favouriteIndex(storedFavourites()) >= 0;
      favourite.setImageResource(isFavourite ? R.drawable.ic_favourite_on : R.drawable.ic_favourite_off);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void toggleFavourite() {
    try {
      JSONArray favourites = storedFavourites();
      int index = favouriteIndex(favourites);
      if (index >= 0) {
        // copyExcept builds a new array without that entry; for example, removing index 1 from [a,
        // b, c] leaves [a, c].
        favourites = AppConfig.instance.copyExcept(favourites, index);
      } else {
        // Appends the whole channel object, including any keys beyond the three a Channel holds.
        favourites.put(channel);
      }
      // apply writes to disk later, but the in-memory preferences already hold the new text, so
      // showFavouriteState below reads the updated list.
      prefs.edit().putString(AppConfig.instance.getFavouritesKey(), favourites.toString()).apply();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Also runs after a JSONException, showing whatever is stored.
    showFavouriteState();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the bindService in onCreate. A service that was only bound, never started, stops
    // once its last binding goes.
    unbindService(serviceConnection);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The reverse of the slide used to enter this screen.
    overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The up arrow enabled in onCreate takes the same path as the back key.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
