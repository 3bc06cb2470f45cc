/*
 * Draws a rotating ring segment by filling a pie wedge, erasing a centered circle from it, and
 * rotating both by the animator's current value in degrees. updateBounds() must run before draw()
 * so the center, hole radius and arc square are known. start() and stop() only start and reset the
 * animator.
 */
package app.ui.spinner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import app.timing.InterpolatedAnimator;
import app.audio.core.visualizer.Visualizer;

/**
 * Simple rotating spinner that draws a sweeping arc and a hole in the center.
 */
public final class RingSpinner implements Visualizer {

    public static final SpinnerDefaults defaults = new SpinnerDefaults();

    private final Paint arcPaint;
    private final float radiusScale;
    private final float arcScale;
    private final float startAngle;
    private final float sweepAngle;
    private final Rect bounds = new Rect();
    private final RectF arcBounds = new RectF();
    private final InterpolatedAnimator animator;

    /**
     * draw() uses this CLEAR paint, so it removes the wedge's center along with anything already
     * on the canvas beneath it.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float centerX;
    private float centerY;
    private float radius;

    public RingSpinner() {
        // Defaults give a 270-degree sweep from -135 degrees and one full turn every 20 seconds,
        // from the looping 0 to 360 animator.
        this(defaults.createArcPaint(), 1F, 1F, -135F, 270F, defaults.createAnimator());
    }

    public RingSpinner(Paint paint, float arcScale, float radiusScale, float startAngle, float sweepAngle,
                       InterpolatedAnimator animator) {
        arcPaint = paint;
        this.arcScale = arcScale;
        this.radiusScale = radiusScale;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.animator = animator;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void stop() {
        animator.reset();
    }

    @Override
    public void start(int i) {
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore confine the rotation to this spinner's drawing.
        canvas.save();
        canvas.rotate(animator.computeValue(), centerX, centerY);
        // useCenter true fills the wedge out to the center, which the next line hollows out.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
        canvas.drawCircle(centerX, centerY, radius, clearPaint);
        canvas.restore();
    }

    @Override
    public void updateBounds(Rect drawArea, byte[] data) {
        // Geometry is recomputed only when the area changes. The data bytes are not used here.
        if (!drawArea.equals(bounds)) {
            bounds.set(drawArea);
            centerX = (drawArea.left + drawArea.right) / 2F;
            centerY = (drawArea.top + drawArea.bottom) / 2F;
            // Example: a 200 by 100 area with unit scales gives a hole radius of 27 and an arc
            // diameter of 77, both taken from the shorter side.
            radius = Math.min(drawArea.width(), drawArea.height()) * 0.27F * radiusScale;
            float dia = Math.min(drawArea.width(), drawArea.height()) * 0.77F * arcScale;
            arcBounds.set(0F, 0F, dia, dia);
            // Centers the arc square on the area's center.
            arcBounds.offsetTo((drawArea.left + drawArea.right - dia) / 2, (drawArea.top + drawArea.bottom - dia) / 2);
        }
    }

    public static final class SpinnerDefaults {

        private SpinnerDefaults() {
        }

        private Paint createArcPaint() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(4F);
            paint.setColor(0xFF00FFFF);
            return paint;
        }

        private InterpolatedAnimator createAnimator() {
            return new InterpolatedAnimator(new LinearInterpolator(), 20000, new float[]{0F, 360F}, true);
        }
    }

    @Override
    public VisualizerType getType() {
        return VisualizerType.FFT;
    }
}
