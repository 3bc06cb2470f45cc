package com.jalretor.india;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import coders.hub.tamil.radio.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine, Robolectric being its host: launches SplashActivity with the
 * stand-ins of stubs/ running, follows each activity the app starts, saves a screenshot of each
 * screen to target/screens/ and prints its visible text.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.jalretor.india.Start -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Start {
    private Device device;
    private int screens;

    /**
     * Runs the test as a plain program; the exit code is 0 only when it passed, so scripts can
     * check it.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        device = new Device();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // The splash starts MainActivity; follow returns it.
        Activity main = show(device.follow());
        // a channel card of the first category: it plays and its station screen opens
        RecyclerView row = main.findViewById(R.id.recyclerView).findViewById(R.id.recycler_view_list);
        row.getChildAt(0).performClick();
        Activity station = show(device.follow());
        station.findViewById(R.id.equalizer).performClick();
        show(device.follow());
        // the video channels, one of their video lists, and one video
        main.findViewById(R.id.main_videos).performClick();
        Activity search = show(device.follow());
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity videos = device.follow();
        RecyclerView list = videos.findViewById(R.id.recycleView);
        // The video list fills later, so waits until it has items before the screenshot and the
        // click.
        device.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        show(videos);
        list.getChildAt(0).performClick();
        show(device.follow());
    }

    private Activity show(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 2; frame++) {   // the second frame shows what the first one settled
            device.idle();
            screen.draw(new Canvas(bitmap));
        }
        // Numbered in visit order, for example 01-SplashActivity.png, then 02-MainActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", Device.visibleText(screen)));
        return activity;
    }
}
