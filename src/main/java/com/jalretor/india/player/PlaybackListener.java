package com.jalretor.india.player;

/**
 * Told by MediaPlayerService how playback goes, so the screen can show it.
 */
public interface PlaybackListener {
    void resetPlayIcon();

    void showPauseIcon();

    /**
     * Sent before each new stream is prepared; onPlaybackStarted or showChannelUnavailable
     * follows.
     */
    void showLoading();

    void scheduleRefresh();

    void scheduleRefreshDelayed();

    void onPlaybackStarted();

    void showChannelUnavailable();
}
