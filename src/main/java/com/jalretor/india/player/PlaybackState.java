/*
 * Two-valued enum, PLAYING or PAUSED, with an empty constructor.
 */
package com.jalretor.india.player;

public enum PlaybackState {
    PLAYING,
    PAUSED;

    PlaybackState() {
    }
}
