package app.timing;

import android.os.SystemClock;
import android.util.Log;

import app.audio.core.log.LogTags;

/**
 * Helps times frame based tasks,
 * typically use as:
 * <pre>
 * while(true){
 *     frameTimer.beginFrame();
 *     //render method
 *     //...
 *     frameTimer.endFrame();
 * }
 * </pre>
 */
public final class FrameTimer {
    /**
     * Time in milliseconds between each frame
     */
    private final int frameIntervalMs;
    private int frameBudgetMs;
    /**
     * Time in milliseconds of the last call to beginFrame or endFrame
     */
    private long lastFrameTime;
    private long windowStartTime;

    private static int compensationMs = 2;
    private static long skipThresholdMs = 2000;

    private int framesInWindow;
    private int skippedFrames;

    public static final FrameTimerDefaults defaults = new FrameTimerDefaults();

    public static final class FrameTimerDefaults {
        private FrameTimerDefaults() {
        }
    }

    public FrameTimer() {
        // 41 ms is roughly 24 frames per second.
        frameIntervalMs = 41;
        lastFrameTime = -1;
        windowStartTime = -1;
    }

    /**
     * Should be called at begin of frame
     */
    public final void beginFrame() {
        final long currentTime = SystemClock.elapsedRealtime();
        final long timeSinceLastFrame = currentTime - lastFrameTime;
        int lastFrameBudget = frameBudgetMs;
        frameBudgetMs = frameIntervalMs;
        //decide whether abort overdue timing completely, or adjust time remained
        if (timeSinceLastFrame >= skipThresholdMs) {
            // abort overwhelming frame
            windowStartTime = currentTime;
            framesInWindow = 0;
        } else {
            if (lastFrameTime >= 0) {
                // adjust time remained
                frameBudgetMs -= (int) timeSinceLastFrame - lastFrameBudget;
            }
        }
        // for all frames, including the first frame
        frameBudgetMs -= compensationMs;
        // update time
        lastFrameTime = currentTime;
        if (windowStartTime == -1) {
            windowStartTime = currentTime;
        }
    }

    /**
     * Should be called at end of frame to time internal tasks.
     */
    public final void endFrame() {
        final long currentTime = SystemClock.elapsedRealtime();
        final int timeSpent = (int) (currentTime - lastFrameTime);
        frameBudgetMs -= timeSpent;
        if (frameBudgetMs < 0) {
            // When over budget, counts the whole intervals that were missed and adds them back, so
            // the remaining wait lands in the range 1 to 41 ms. For example, -50 ms gives 2
            // skipped frames and an await of 32 ms.
            skippedFrames = (-frameBudgetMs / frameIntervalMs) + 1;
            frameBudgetMs += skippedFrames * frameIntervalMs;
            Log.d(LogTags.Companion.getTag(), "skipped frame: " + skippedFrames + ", await: " + frameBudgetMs);
        } else {
            skippedFrames = 0;
        }
        // update
        lastFrameTime = currentTime;
        framesInWindow++;

        // calc current fps
        if ((currentTime - windowStartTime) > 1000) {
            // Average fps over the window that just ended. For example, 25 frames in 1020 ms gives
            // 24.
            final int fps = (int) (1000d / (currentTime - windowStartTime) * framesInWindow);
            Log.d(LogTags.Companion.getTag(), "current fps: " + fps);
            framesInWindow = 0;
            windowStartTime = currentTime;
        }

    }

    /**
     * The budget time remained in this frame.
     *
     * @return budget time remained in this frame
     */
    public final long getFrameBudgetMs() {
        return frameBudgetMs;
    }
}
