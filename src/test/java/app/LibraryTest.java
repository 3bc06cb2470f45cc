/*
 * Robolectric tests with native graphics for the drawing and timing classes. They draw into real
 * bitmaps and check single pixels, and they let time pass through SystemClock.sleep. Every
 * expected number assumes the classes read the clock that SystemClock.sleep advances. Each test
 * checks one class: the spinner's shape and turn, the frame budget, the keyframe animator, the
 * throttle and the clearing paint.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import app.timing.ActionThrottle;
import app.timing.ClearPaints;
import app.timing.FrameTimer;
import app.timing.InterpolatedAnimator;
import app.ui.spinner.RingSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The canvas library of app.*. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

    /**
     * Each call draws into a new 200 × 100 bitmap, so pixels from earlier frames never mix in. The
     * whole bitmap is the bounds and no audio data is passed.
     */
    private static Bitmap draw(RingSpinner spinner) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        spinner.updateBounds(new Rect(0, 0, 200, 100), null);
        spinner.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void ringSpinnerDrawsARingWithAGapThatTurnsOnceIn20Seconds() {
        RingSpinner spinner = new RingSpinner();
        spinner.start(0);
        Bitmap start = draw(spinner);
        // centre (100, 50); hole radius 27, arc radius 38.5: the ring runs at radius 33
        assertEquals("hole", 0, start.getPixel(100, 50));
        // 133 is the centre x of 100 plus the ring radius of 33.
        assertEquals("ring on the right", 0xFF00FFFF, start.getPixel(133, 50));
        assertEquals("gap on the left", 0, start.getPixel(67, 50));
        assertEquals("nothing outside the ring", 0, start.getPixel(100, 5));

        // 5 s is a quarter of the 20 s turn.
        SystemClock.sleep(5000);
        Bitmap quarterTurn = draw(spinner);
        // 17 is the centre y of 50 minus 33: the top of the ring is now empty, and the left side,
        // the gap before, is filled.
        assertEquals("a quarter turn later the gap is at the top", 0, quarterTurn.getPixel(100, 17));
        assertEquals(0xFF00FFFF, quarterTurn.getPixel(67, 50));
    }

    @Test
    public void frameTimerBudgetsTheFrameAndSkipsWholeFramesWhenLate() {
        FrameTimer timer = new FrameTimer();
        timer.beginFrame();
        SystemClock.sleep(10);
        timer.endFrame();
        // Expects a budget of 29 ms.
        assertEquals(41 - 2 - 10, timer.getFrameBudgetMs());

        // Sleeping the budget starts the next frame on schedule, so only the 89 ms of work counts
        // as lateness.
        SystemClock.sleep(timer.getFrameBudgetMs());
        timer.beginFrame();
        SystemClock.sleep(89);
        timer.endFrame();
        // 41 - 2 - 89 = -50: two whole frames are skipped and 32 ms remain
        assertEquals(32, timer.getFrameBudgetMs());
    }

    @Test
    public void animatorLoopsClampsResetsAndResumes() {
        InterpolatedAnimator looping = new InterpolatedAnimator(new LinearInterpolator(), 1000, new float[] {0F, 10F, 30F}, true);
        looping.start();
        SystemClock.sleep(250);
        // Three keyframes over 1000 ms give two 500 ms segments. At 250 ms the value is halfway
        // from 0 to 10, and at 750 ms halfway from 10 to 30, which is 20.
        assertEquals(5F, looping.computeValue(), 0.01F);
        SystemClock.sleep(500);
        assertEquals(20F, looping.computeValue(), 0.01F);
        SystemClock.sleep(500);
        // At 1250 ms the looping animator is back at 250 ms into its cycle.
        assertEquals("after a loop", 5F, looping.computeValue(), 0.01F);
        looping.reset();
        // reset returns to the first keyframe and leaves the animator inactive.
        assertEquals(0F, looping.computeValue(), 0F);
        assertFalse(looping.isActive());
        looping.resume();
        SystemClock.sleep(250);
        // resume after reset counts again from the start of the cycle.
        assertEquals(5F, looping.computeValue(), 0.01F);
        assertTrue(looping.isActive());

        InterpolatedAnimator once = new InterpolatedAnimator(new LinearInterpolator(), 1000, new float[] {0F, 10F}, false);
        once.start();
        SystemClock.sleep(1500);
        // Without looping, the value stays clamped at the last keyframe past the duration.
        assertEquals(10F, once.computeValue(), 0F);
        SystemClock.sleep(300);
        assertEquals(10F, once.computeValue(), 0F);

        InterpolatedAnimator plain = new InterpolatedAnimator();
        plain.start();
        SystemClock.sleep(500);
        // The no-argument animator is expected to give 0.25 after 500 ms.
        assertEquals(0.25F, plain.computeValue(), 0.01F);
    }

    @Test
    public void throttlePassesOnlyAfterMoreThanItsInterval() {
        ActionThrottle throttle = new ActionThrottle(100);
        assertTrue(throttle.tryTrigger());
        SystemClock.sleep(100);
        // Exactly the interval is not enough; the next trigger needs more than 100 ms.
        assertFalse(throttle.tryTrigger());
        SystemClock.sleep(1);
        // 101 ms have now passed since the last accepted trigger.
        assertTrue(throttle.tryTrigger());
    }

    @Test
    public void clearPaintsClearsToTransparent() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The test expects the red pixel to become fully transparent, not merely painted over.
        ClearPaints.drawClear(new Canvas(bitmap));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5));
    }
}
