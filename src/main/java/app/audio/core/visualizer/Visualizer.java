package app.audio.core.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Something drawn frame by frame from audio data into an area.
 */
public interface Visualizer {
    void start(int i);

    void stop();

    void draw(Canvas canvas);

    /**
     * The data may be null; the tests pass null when they size a RingSpinner.
     */
    void updateBounds(Rect drawArea, byte[] data);

    VisualizerType getType();

    enum VisualizerType {
        FFT
    }
}
