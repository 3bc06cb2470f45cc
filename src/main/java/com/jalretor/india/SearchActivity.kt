/*
 * Lets the user search channels by name, filtering either the whole AppConfig.stations catalogue
 * (walked category by category) or the flat AppConfig.favorites list, picked by
 * AppConfig.bassBoostEnabled. Each text change, clear-button tap and the first load in onCreate
 * rebuilds results and passes it to SearchAdapter through updateChannels. A banner ad and an
 * interstitial shown on leaving are both suppressed when the remove_ads preference is true. The
 * ControlsListener callback starts MediaPlayerService.
 */
package com.jalretor.india

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.jalretor.india.adapter.SearchAdapter
import com.jalretor.india.config.AppConfig
import com.jalretor.india.player.ControlsListener
import com.jalretor.india.service.MediaPlayerService
import coders.hub.tamil.radio.R
import kotlinx.android.synthetic.main.activity_search.*
import org.json.JSONArray
import org.json.JSONObject

class SearchActivity : AppCompatActivity(), ControlsListener{

    /**
     * Created in onCreate before the first filter call; both filter methods call updateChannels on
     * it, so they must not run earlier.
     */
    private lateinit var adapter: SearchAdapter

    /**
     * Replaced with a fresh array on every filter call instead of being cleared, and each new
     * instance is handed to the adapter.
     */
    private var results = JSONArray()

    private lateinit var preferences: SharedPreferences
    /**
     * Assigned at the end of onCreate and read in onBackPressed.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    /**
     * Walks every category in AppConfig.stations and every channel in its cat_list, keeping
     * channels whose ch_name contains s ignoring case; for example "fm" matches "Radio FM". An
     * empty s matches every channel, which is how the full list appears at start and after
     * clearing. AppConfig.stations must be non-null.
     */
    private fun filterCategories(s: String) {
        val channels = AppConfig.stations
        val len = channels!!.length()
        var category: JSONObject
        var categoryName: String
        var keywords: JSONArray
        var len2: Int
        var keyword: JSONObject
        var keywordName: String
        results = JSONArray()
        for (i in 0 until len) {
            category = channels.getJSONObject(i)
            categoryName = category.getString("cat_name")
            keywords = category.getJSONArray("cat_list")
            len2 = keywords.length()
            for (j in 0 until len2) {
                keyword = keywords.getJSONObject(j)
                keywordName = keyword.getString("ch_name")
                if (keywordName.toLowerCase().contains(s.toLowerCase())) {
                    // Tags the match with its category name; the object is the one held inside
                    // AppConfig.stations, so the tag stays on it after the search.
                    keyword.put("cat_name", categoryName)
                    results.put(keyword)
                }
            }
        }
        adapter.updateChannels(results)
    }

    /**
     * Same case-insensitive name match, but over the flat AppConfig.favorites list that the
     * adapters set before opening other screens; every match is tagged with
     * AppConfig.searchKeyword as its category. AppConfig.favorites must be non-null.
     */
    private fun filterChannels(s: String) {
        var channel: JSONObject
        var channelName: String
        results = JSONArray()
        val channels = AppConfig.favorites
        val len = channels!!.length()
        for (i in 0 until len) {
            channel = channels.getJSONObject(i)
            channelName = channel.getString("ch_name")
            if (channelName.toLowerCase().contains(s.toLowerCase())) {
                channel.put("cat_name", AppConfig.searchKeyword)
                results.put(channel)
            }
        }
        adapter.updateChannels(results)
    }

    override fun onBackPressed() {
        // The activity is finished first; the interstitial is then shown only if it has finished
        // loading and remove_ads is not true.
        super.onBackPressed()

        //interstitial ad
        val removeAds = preferences.getBoolean("remove_ads", false)

        if (mInterstitialAd.isLoaded() && !removeAds) {
            mInterstitialAd.show()
        }

        overridePendingTransition(R.anim.slide_in_top_fade, R.anim.slide_out_bottom_fade)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        //Toolbar init
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // The preferences file is named by AppConfig.defaultCategory; its remove_ads flag hides
        // both the banner and the interstitial.
        preferences = getSharedPreferences(
            AppConfig.defaultCategory, Context.MODE_PRIVATE
        )

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Non-empty text filters and shows the clear button; empty text, e.g. after
                // deleting the last character, hides it and reloads the unfiltered list with "".
                if (s.isNotEmpty()) {
                    // The same flag picks the list on each keystroke, on clear and at start, so
                    // these branches must stay in step.
                    if (AppConfig.bassBoostEnabled == true)
                        filterChannels(s.toString())
                    else
                        filterCategories(s.toString())
                    cross.visibility = View.VISIBLE
                } else {
                    cross.visibility = View.GONE
                    if (AppConfig.bassBoostEnabled == true)
                        filterChannels("")
                    else
                        filterCategories("")
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        cross.setOnClickListener {
            // setText("") also fires onTextChanged with empty text, so the list is refiltered
            // there as well as just below.
            search.setText("")
            cross.visibility = View.GONE
            if (AppConfig.bassBoostEnabled == true)
                filterChannels("")
            else
                filterCategories("")
        }
        recyclerView.setHasFixedSize(true)

        // Given the still-empty results; the filter call below fills the list through
        // updateChannels, which is why the adapter is attached before filtering.
        adapter = SearchAdapter(this, results, this, AppConfig.searchKeyword)
        recyclerView.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        recyclerView.adapter = adapter
        // The initial empty query lists every channel of the chosen source.
        if (AppConfig.bassBoostEnabled == true)
            filterChannels("")
        else
            filterCategories("")

        // The banner goes into the adView frame, which becomes visible only once an ad loads and
        // remove_ads is false.
        val adContainer = findViewById<FrameLayout>(R.id.adView)
        val adView = com.google.android.gms.ads.AdView(this)
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
        adView.setAdUnitId(AppConfig.adBannerUnitId)
        adContainer.addView(adView)

        val adRequest = AdRequest.Builder()
            .build()
        adView.loadAd(adRequest)
        adView.setAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()

                val removeAds = preferences.getBoolean("remove_ads", false)

                if (!removeAds)
                    adContainer.visibility = View.VISIBLE
            }
        })

        // Loaded here so it may be ready when onBackPressed checks isLoaded; nothing loads it
        // again after it is shown.
        MobileAds.initialize(this, AppConfig.adInterstitialAppId)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(AppConfig.adRewardUnitId)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            // The home arrow acts like back, interstitial included; the super result is still
            // returned.
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Starts MediaPlayerService whenever a caller holding this listener, such as ChannelAdapter2
     * on a card tap, invokes it.
     */
    override fun onControlsToggled() {
        val startIntent = Intent(this, MediaPlayerService::class.java)
        startService(startIntent)
    }
}
