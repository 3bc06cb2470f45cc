/*
 * Produces a time-driven float by splitting the duration into equal segments between consecutive
 * key values and easing within each segment with the interpolator. start() stamps the clock and
 * derives the segment length, and callers then poll computeValue() each frame. reset() stops the
 * clock and resume() restarts it.
 */
package app.timing;

import android.animation.TimeInterpolator;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import kotlin.collections.ArraysKt;

public final class InterpolatedAnimator {

    private final boolean loop;
    private TimeInterpolator interpolator;
    private int durationMs;
    private float[] keyValues;
    private boolean running;
    private boolean active;
    private long startTime;
    private float segmentDuration;
    private float value;

    public InterpolatedAnimator() {
        this(new LinearInterpolator(), 2000, new float[]{0F, 1F}, true);
    }

    public InterpolatedAnimator(TimeInterpolator interpolator, int durationMs,
                                float[] keyValues, boolean loop) {
        this.interpolator = interpolator;
        this.durationMs = durationMs;
        this.keyValues = keyValues;
        this.loop = loop;
    }

    public boolean isActive() {
        return active;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
        // With n key values there are n-1 equal segments, so at least two key values are needed.
        segmentDuration = (float) durationMs / (keyValues.length - 1);
    }

    public void reset() {
        value = 0F;
        running = false;
    }

    /**
     * Restarts the clock from zero, so the value begins again at the first key value.
     * segmentDuration is kept from an earlier start().
     */
    public void resume(){
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public float computeValue() {
        if (!running) {
            active = false;
            return value;
        }
        active = true;
        long now = SystemClock.elapsedRealtime();
        long runningTime = now - startTime;
        // Without looping, the value settles on the final key value. Later calls return that value
        // and report inactive.
        if (!loop && runningTime >= durationMs) {
            value = ArraysKt.last(keyValues);
            running = false;
            return value;
        }
        // pick the segment between two key values and interpolate inside it
        final int segment = (int) ((runningTime % durationMs) / segmentDuration);
        // Example: 2000 ms over keys {0,1,2} gives 1000 ms segments. At 2500 ms the segment is 0
        // and the fraction is 0.5, so a linear interpolator yields 0.5.
        value = (float) (runningTime % segmentDuration) / segmentDuration;
        value = interpolator.getInterpolation(value);
        value = keyValues[segment] + (keyValues[segment + 1] - keyValues[segment]) * value;
        return value;
    }
}
