/*
 * Rate-limits an action on the monotonic elapsed-realtime clock, remembering only the last
 * accepted trigger time.
 */
package app.timing;

import android.os.SystemClock;

/**
 * Prevent actions from executing frequently in a short period of time.
 */
public final class ActionThrottle {
    private final int intervalMs;
    private long lastTriggerTime;

    public ActionThrottle(final int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public final boolean tryTrigger() {
        long now = SystemClock.elapsedRealtime();
        // Zero marks that no trigger has been accepted yet. Because the comparison is strict, a
        // trigger exactly intervalMs later is rejected: with interval 500, last 1000 and now 1500,
        // the call fails.
        final boolean executable = lastTriggerTime == 0 || (now - lastTriggerTime) > intervalMs;
        if (executable) {
            lastTriggerTime = now;
        }
        return executable;
    }
}
