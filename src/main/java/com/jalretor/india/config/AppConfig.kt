package com.jalretor.india.config

import android.content.Context
import android.net.ConnectivityManager
import com.jalretor.india.model.Channel
import org.json.JSONArray

/**
 * The app's shared state and settings: the lists the screens hand to each other, the
 * preference names, the ad ids that SplashActivity loads and the URL formats of the servers.
 */
object AppConfig {
    /**
     * This lets Java callers reach members as AppConfig.instance.getX().
     */
    @JvmField
    val instance = this

    /**
     * These lists live only in memory, shared by every screen, and are lost with the process.
     */
    var stations = JSONArray()
    var favorites = JSONArray()
    var recentItems = JSONArray()
    var currentQuery = ""
    var searchKeyword = ""
    var selectedIndex = 0

    // true while MainActivity runs
    var mainActivityRunning = false
    // true when SearchActivity searches AppConfig.favorites only
    var bassBoostEnabled = false
    // true when playback stopped for want of a network and waits for it to return
    var equalizerEnabled = false

    /**
     * Used as the SharedPreferences file name.
     */
    val defaultCategory = "radio_prefs"
    val favouritesKey = "favourites"
    val recentlyPlayedKey = "recently_played"
    val earnIdKey = "earn_id"
    val earnValueKey = "earn_value"
    val earnDateKey = "earn_date"
    /**
     * NetworkChangeReceiver sends this action, and MediaPlayerService registers for it.
     */
    val playAction = "com.jalretor.india.service.PLAY"

    var adAppId = ""
    var adBannerUnitId = ""
    var adInterstitialAppId = ""
    var adInterstitialUnitId = ""
    var adRewardUnitId = ""
    var playStoreUrl = ""
    val youtubeApiKey = ""

    /**
     * %s takes a channel's ch_image.
     */
    var urlFormat = "https://example.com/images/%s"
    var thumbnailUrlFormat = "https://i.ytimg.com/vi/%s/mqdefault.jpg"
    /**
     * youtubeApiKey is filled in once, when the object initializes. %s is the channelId, and the
     * string ends with an empty pageToken=.
     */
    var searchUrlFormat = "https://www.googleapis.com/youtube/v3/search?part=snippet,id&order=date&maxResults=20&key=$youtubeApiKey&channelId=%s&pageToken="

    /** The favorites as channels, in order. */
    val channelList: ArrayList<Channel>
        get() {
            // A new list is built on every access; missing keys become empty strings.
            val list = ArrayList<Channel>()
            for (i in 0 until favorites.length()) {
                val channel = favorites.getJSONObject(i)
                list.add(Channel(channel.optString("ch_name"), channel.optString("ch_url"), channel.optString("ch_image")))
            }
            return list
        }

    /** A copy of the array without the element at index. */
    fun copyExcept(array: JSONArray, index: Int): JSONArray {
        // An index outside 0..length-1 gives an unchanged copy.
        val copy = JSONArray()
        for (i in 0 until array.length()) {
            if (i != index) copy.put(array.get(i))
        }
        return copy
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Having no active network counts as unavailable.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
