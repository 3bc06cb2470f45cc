/*
 * Streams one channel at a time, replacing its MediaPlayer on each play and reporting progress to
 * the static radioInterface listener. Start commands pick the channel at AppConfig.selectedIndex
 * of channelList, skipToNext advances that index, and screens bind through LocalBinder to pause or
 * resume. A broadcast of AppConfig.playAction replays the last URL. currentUrl is the state these
 * paths share: it prevents restarting the same stream and records what to replay.
 */
package com.jalretor.india.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.jalretor.india.config.AppConfig
import com.jalretor.india.player.PlaybackListener

/**
 * Plays the selected channel of AppConfig.channelList and tells radioInterface how it goes.
 */
class MediaPlayerService : Service() {

    companion object {
        /**
         * Static, so it is shared by every instance and outlives any one screen. It may be null,
         * and every call goes through ?.
         */
        var radioInterface: PlaybackListener? = null
    }

    inner class LocalBinder : Binder() {
        fun getService(): MediaPlayerService = this@MediaPlayerService
    }

    private val binder = LocalBinder()
    private var player: MediaPlayer? = null
    /**
     * Kept even when preparation fails, so a later broadcast can retry the same stream.
     */
    private var currentUrl: String? = null

    // Plays the current channel again; MainActivity sends it after a network loss.
    private val playReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Does nothing before the first play.
            currentUrl?.let { play(it) }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(AppConfig.playAction)
        // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED accepts only broadcasts
        // sent from this app.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(playReceiver, filter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(playReceiver, filter)
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // getOrNull yields null for an empty list or an out-of-range index, so a stale
        // selectedIndex plays nothing.
        val channel = AppConfig.channelList.getOrNull(AppConfig.selectedIndex)
        // A repeated start for the stream already set is ignored, so the playing stream is not
        // restarted.
        if (channel != null && channel.url != currentUrl) {
            play(channel.url)
            radioInterface?.scheduleRefreshDelayed()
        }
        // The system will not recreate the service with a new start after killing it.
        return START_NOT_STICKY
    }

    fun getCurrentUrl(): String? = currentUrl

    /**
     * False when no player exists yet.
     */
    fun isPlaying(): Boolean = player?.isPlaying == true

    fun pause() {
        player?.pause()
        radioInterface?.resetPlayIcon()
    }

    fun resumeTrack() {
        player?.start()
        radioInterface?.showPauseIcon()
    }

    fun skipToNext() {
        val channels = AppConfig.channelList
        if (channels.isEmpty()) return
        // Wraps around: with three channels, index 2 moves to 0.
        AppConfig.selectedIndex = (AppConfig.selectedIndex + 1) % channels.size
        play(channels[AppConfig.selectedIndex].url)
        radioInterface?.scheduleRefresh()
    }

    private fun play(url: String) {
        currentUrl = url
        // Frees the previous player before making a new one, so at most one is held.
        player?.release()
        radioInterface?.showLoading()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        // prepareAsync returns at once; playback begins here, once preparation finishes.
        mediaPlayer.setOnPreparedListener {
            it.start()
            radioInterface?.onPlaybackStarted()
        }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            radioInterface?.showChannelUnavailable()
            // Returning true marks the error as handled.
            true
        }
        try {
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            // setDataSource can throw for a URL it cannot use; the listener is told at once, and
            // the unprepared player stays in place until the next play.
            radioInterface?.showChannelUnavailable()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(playReceiver)
        player?.release()
        player = null
    }
}
