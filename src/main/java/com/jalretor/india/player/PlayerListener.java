/*
 * Declares one no-argument callback, onPlaybackEnded, for implementers.
 */
package com.jalretor.india.player;

public interface PlayerListener {
    void onPlaybackEnded();
}
