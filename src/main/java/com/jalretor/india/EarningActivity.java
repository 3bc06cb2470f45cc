/*
 * Tracks a daily reward balance kept in shared preferences: the user taps share, returns to the
 * activity, and only then may watch a rewarded video whose amount is added to a stored total.
 * onCreate reads the stored date, device ID and total to decide which buttons are enabled.
 * onRewarded writes the new date and total back and updates the views, and onRestart sets
 * shareState to 2. Views are looked up through findCachedView, and the rewarded ad's pause, resume
 * and destroy follow the activity lifecycle.
 */
package com.jalretor.india;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import coders.hub.tamil.radio.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.view.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class EarningActivity extends AppCompatActivity implements RewardedVideoAdListener {
  private SharedPreferences preferences;
  // 1 after the share button was used, 2 once the activity is restarted; watching a video needs 2
  private int shareState;
  /**
   * Rewarded ad shared by onCreate, which loads it, the watch button, which shows it, and the
   * lifecycle methods, which pause, resume and destroy it.
   */
  private RewardedVideoAd rewardedVideoAd;
  /**
   * Maps Integer view ids to the views found by findCachedView; it is created on first use.
   */
  private HashMap viewCache;

  /**
   * These static accessors let the anonymous listeners in onCreate read and write this activity's
   * private fields.
   */
  public static final int getShareState(EarningActivity earningActivity) {
    return earningActivity.shareState;
  }

  public static final void setShareState(EarningActivity earningActivity, int state) {
    earningActivity.shareState = state;
  }

  public static final RewardedVideoAd getRewardedAd(EarningActivity earningActivity) {
    return earningActivity.rewardedVideoAd;
  }

  public static final SharedPreferences getPrefs(EarningActivity earningActivity) {
    return earningActivity.preferences;
  }

  @Override
  public void onRewardedVideoAdLoaded()
  {
  }

  @Override
  public void onRewardedVideoAdOpened()
  {
  }

  @Override
  public void onRewardedVideoStarted()
  {
  }

  @Override
  public void onRewardedVideoAdClosed()
  {
  }

  @Override
  public void onRewardedVideoAdLeftApplication()
  {
  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int amount)
  {
  }

  /**
   * Called by the ad SDK when the user earns a reward. It disables the watch button and stores
   * today's date, so the next onCreate on the same day disables both sharing and watching. It then
   * adds the reward amount to the stored total and shows it. For example, a total of 480 plus a
   * reward of 25 gives 505, which passes the 500 check below.
   */
  @Override
  public void onRewarded(RewardItem reward)
  {
    Toast.makeText(this, reward.getAmount() + " " + getString(R.string.money_added_to_account), Toast.LENGTH_SHORT).show();
    ((TextView)findCachedView(R.id.watch_video)).setEnabled(false);
    ((TextView)findCachedView(R.id.watch_video)).setTextColor(ContextCompat.getColor(this, R.color.white_less));
    // Date in the device's default time zone, in the same yyyy-MM-dd form that onCreate compares
    // against.
    String value = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    SharedPreferences localSharedPreferences = this.preferences;
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    String earn_date_key = AppConfig.instance.getEarnDateKey();
    localEditor.putString(earn_date_key, value).apply();
    localSharedPreferences = this.preferences;
    // The stored total defaults to 0 when nothing has been saved yet.
    int value2 = localSharedPreferences.getInt(AppConfig.instance.getEarnValueKey(), 0) + reward.getAmount();
    localSharedPreferences = this.preferences;
    localEditor = localSharedPreferences.edit();
    String earn_value_key = AppConfig.instance.getEarnValueKey();
    localEditor.putInt(earn_value_key, value2).apply();
    ((FontTextView)findCachedView(R.id.money)).setText(value2 + "");
    // erasing and requesting the money unlock at 500
    if (value2 >= 500)
    {
      ((TextView)findCachedView(R.id.erase_all)).setEnabled(true);
      ((TextView)findCachedView(R.id.get_money)).setEnabled(true);
      ((TextView)findCachedView(R.id.erase_all)).setTextColor(ContextCompat.getColor(this, R.color.white));
      ((TextView)findCachedView(R.id.get_money)).setTextColor(ContextCompat.getColor(this, R.color.white));
    }
  }

  /**
   * Returns the view for an id, calling findViewById only on the first request for that id and
   * reusing the stored view afterwards. A null result is stored, but since get then returns null
   * it is looked up again on the next call.
   */
  public View findCachedView(int viewId)
  {
    if (this.viewCache == null)
      this.viewCache = new HashMap();
    View localView = (View)this.viewCache.get(Integer.valueOf(viewId));
    if (localView == null)
    {
      localView = findViewById(viewId);
      this.viewCache.put(Integer.valueOf(viewId), localView);
    }
    return localView;
  }

  @Override
  public void onRewardedVideoCompleted()
  {
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    // Applies the closing animation after back navigation has started.
    overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade);
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_earning);
    setSupportActionBar((Toolbar)findCachedView(R.id.toolbar));
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    // Preferences file named by the default category, opened in private mode (0); every earning
    // key read or written here lives in it.
    this.preferences = getSharedPreferences(AppConfig.instance.getDefaultCategory(), 0);
    MobileAds.initialize(this, AppConfig.instance.getAdAppId());
    this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
    RewardedVideoAd ad = this.rewardedVideoAd;
    // Registers this activity before loading, so onRewarded and the other callbacks reach it.
    ad.setRewardedVideoAdListener(this);
    ad = this.rewardedVideoAd;
    // Loading starts as soon as the activity is created; the watch button shows the ad only once
    // isLoaded reports true.
    ad.loadAd(AppConfig.instance.getAdRewardUnitId(), new AdRequest.Builder().build());
    // Same yyyy-MM-dd form that onRewarded stores; the empty default means a first run never
    // matches.
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    SharedPreferences localSharedPreferences = this.preferences;
    String dateKey = AppConfig.instance.getEarnDateKey();
    // only one reward per day
    if (today.equals(localSharedPreferences.getString(dateKey, "")))
    {
      ((TextView)findCachedView(R.id.share_app)).setEnabled(false);
      ((TextView)findCachedView(R.id.watch_video)).setEnabled(false);
      ((TextView)findCachedView(R.id.share_app)).setTextColor(ContextCompat.getColor(this, R.color.white_less));
      ((TextView)findCachedView(R.id.watch_video)).setTextColor(ContextCompat.getColor(this, R.color.white_less));
      // Duration 1 is Toast.LENGTH_LONG.
      Toast.makeText((Context)this, getString(R.string.earn_tommorow), 1).show();
    }
    localSharedPreferences = this.preferences;
    // A value of 0 means no ID has been stored yet. The first run stores the current time in
    // milliseconds as a lasting ID, which the money request later sends.
    long id = localSharedPreferences.getLong(AppConfig.instance.getEarnIdKey(), 0);
    if (id == 0)
    {
      id = System.currentTimeMillis();
      localSharedPreferences = this.preferences;
      localSharedPreferences.edit().putLong(AppConfig.instance.getEarnIdKey(), id).apply();
    }
    ((TextView)findCachedView(R.id.main_id)).setText("ID: " + id);
    localSharedPreferences = this.preferences;
    int money = localSharedPreferences.getInt(AppConfig.instance.getEarnValueKey(), 0);
    ((FontTextView)findCachedView(R.id.money)).setText(money + "");
    // Same unlock rule as in onRewarded, applied here to the stored total on start.
    if (money >= 500)
    {
      ((TextView)findCachedView(R.id.erase_all)).setEnabled(true);
      ((TextView)findCachedView(R.id.get_money)).setEnabled(true);
      ((TextView)findCachedView(R.id.erase_all)).setTextColor(ContextCompat.getColor(this, R.color.white));
      ((TextView)findCachedView(R.id.get_money)).setTextColor(ContextCompat.getColor(this, R.color.white));
    }
    ((TextView)findCachedView(R.id.share_app)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Marks that sharing was started; onRestart raises this to 2 when the activity is
        // restarted, for example on returning from the chooser.
        EarningActivity.setShareState(EarningActivity.this, 1);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", EarningActivity.this.getString(R.string.share_text) + " " + AppConfig.instance.getPlayStoreUrl());
        EarningActivity.this.startActivity(Intent.createChooser(intent, EarningActivity.this.getString(R.string.share_via)));
      }
    });
    ((TextView)findCachedView(R.id.watch_video)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Watching is allowed only at state 2. A loaded ad is shown; otherwise the user is asked
        // to try later, and the ad is not reloaded here.
        if (EarningActivity.getShareState(EarningActivity.this) == 2)
        {
          if (EarningActivity.getRewardedAd(EarningActivity.this).isLoaded())
            EarningActivity.getRewardedAd(EarningActivity.this).show();
          else
            Toast.makeText(EarningActivity.this, EarningActivity.this.getString(R.string.try_again_later), 1).show();
        }
        else
          Toast.makeText(EarningActivity.this, EarningActivity.this.getString(R.string.share_app_first), 1).show();
      }
    });
    ((TextView)findCachedView(R.id.erase_all)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Asks for confirmation first; only the positive button clears the total, while cancel
        // just closes the dialog.
        new AlertDialog.Builder(EarningActivity.this).setTitle(EarningActivity.this.getString(R.string.alert)).setMessage(EarningActivity.this.getString(R.string.alert_msg)).setPositiveButton(EarningActivity.this.getString(R.string.delete), new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            SharedPreferences prefs = EarningActivity.getPrefs(EarningActivity.this);
            // Stores 0 and then reads the total back, so the display shows the stored value.
            prefs.edit().putInt(AppConfig.instance.getEarnValueKey(), 0).apply();
            prefs = EarningActivity.getPrefs(EarningActivity.this);
            int money = prefs.getInt(AppConfig.instance.getEarnValueKey(), 0);
            ((FontTextView)EarningActivity.this.findCachedView(R.id.money)).setText(money + "");
            ((TextView)EarningActivity.this.findCachedView(R.id.erase_all)).setEnabled(false);
            ((TextView)EarningActivity.this.findCachedView(R.id.get_money)).setEnabled(false);
            Toast.makeText(EarningActivity.this, EarningActivity.this.getString(R.string.money_deleted_msg), 1).show();
          }
        }).setNegativeButton(EarningActivity.this.getString(R.string.cancel), null).create().show();
      }
    });
    ((TextView)findCachedView(R.id.get_money)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Emails the stored total and ID through a chooser; the total is read fresh from
        // preferences rather than from the displayed text.
        SharedPreferences prefs = EarningActivity.getPrefs(EarningActivity.this);
        int money = prefs.getInt(AppConfig.instance.getEarnValueKey(), 0);
        prefs = EarningActivity.getPrefs(EarningActivity.this);
        long id = prefs.getLong(AppConfig.instance.getEarnIdKey(), 0L);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.SUBJECT", EarningActivity.this.getString(R.string.app_name) + ": " + EarningActivity.this.getString(R.string.money_msg));
        intent.putExtra("android.intent.extra.TEXT", "Earned money total: " + money + "INR\nID: " + id);
        intent.putExtra("android.intent.extra.EMAIL", new String[] { EarningActivity.this.getString(R.string.email_id) });
        Intent chooser = Intent.createChooser(intent, "Send Feedback via:");
        EarningActivity.this.startActivity(chooser);
      }
    });
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Releases the rewarded ad; onPause and onResume below forward the other lifecycle steps to
    // it.
    this.rewardedVideoAd.destroy(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    // The toolbar's up arrow behaves like back, animation included.
    if (menuItem.getItemId() == android.R.id.home)
      onBackPressed();
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    this.rewardedVideoAd.pause(this);
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // Any restart sets state 2, and sharing stays disabled for the rest of this activity instance.
    this.shareState = 2;
    ((TextView)findCachedView(R.id.share_app)).setEnabled(false);
    ((TextView)findCachedView(R.id.share_app)).setTextColor(ContextCompat.getColor(this, R.color.white_less));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.rewardedVideoAd.resume(this);
  }
}
