/*
 * Supplies, as a singleton no-argument Kotlin function, an anti-aliased Paint whose CLEAR transfer
 * mode erases destination pixels to transparent wherever it draws.
 */
package app.timing;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearPaintFactory extends Lambda implements Function0 {
    public static final ClearPaintFactory INSTANCE = new ClearPaintFactory();

    ClearPaintFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        // Each call builds a fresh Paint, so any caching is left to the caller.
        return createPaint();
    }

    public final Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }
}
