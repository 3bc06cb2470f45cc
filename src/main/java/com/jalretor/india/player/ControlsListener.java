/*
 * Declares one no-argument callback, onControlsToggled, for implementers.
 */
package com.jalretor.india.player;

public interface ControlsListener {
    void onControlsToggled();
}
