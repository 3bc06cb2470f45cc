/*
 * Draws 24 frames of a spinning ring into one reused 200 × 200 bitmap and saves frames 5, 11, 17
 * and 23 as PNGs. Each frame clears the bitmap, sets the bounds, draws, and sleeps whatever budget
 * FrameTimer leaves. main runs this class through JUnitCore, so the example can start from a plain
 * main method while Robolectric still supplies the Android classes.
 */
package app.ui.spinner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import app.timing.ClearPaints;
import app.timing.FrameTimer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Example of the app.* library: a RingSpinner drawn frame by frame into one bitmap, paced by a
 * FrameTimer and cleared with ClearPaints between frames; every sixth frame is saved as a PNG
 * in target/screens/.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=app.ui.spinner.RingSpinnerExample -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingSpinnerExample {

    public static void main(String[] args) {
        // Runs the class's test the way a test runner would, so the Robolectric runner named on
        // the class applies.
        Result result = JUnitCore.runClasses(RingSpinnerExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit code 0 on success and 1 on any failure, after printing each failure's trace.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void drawFrames() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RingSpinner spinner = new RingSpinner();
        FrameTimer timer = new FrameTimer();
        spinner.start(0);
        for (int frame = 0; frame < 24; frame++) {
            timer.beginFrame();
            // The bitmap is reused, so without clearing, every frame would draw over the ones
            // before it.
            ClearPaints.drawClear(canvas);
            spinner.updateBounds(new Rect(0, 0, 200, 200), null);
            spinner.draw(canvas);
            timer.endFrame();
            // frame % 6 == 5 selects frames 5, 11, 17 and 23, giving four files.
            if (frame % 6 == 5) {
                File file = new File("target/screens", "spinner-" + frame + ".png");
                // Creates target/screens if it is missing; the return value is ignored.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("frame " + frame + " at " + SystemClock.uptimeMillis() + " ms saved to " + file);
            }
            // Paces the loop with the budget computed in endFrame, so slow frames shorten the
            // wait.
            SystemClock.sleep(timer.getFrameBudgetMs());
        }
        spinner.stop();
    }
}
