/*
 * Erases a whole canvas using one shared CLEAR paint that is built lazily on first use.
 */
package app.timing;

import android.graphics.Canvas;
import android.graphics.Paint;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ClearPaints {

    private static final Lazy clearPaint = LazyKt.lazy(ClearPaintFactory.INSTANCE);

    private static final Paint getClearPaint() {
        return (Paint) clearPaint.getValue();
    }

    public static final void drawClear(Canvas canvas) {
        // drawPaint covers the entire clip, so every pixel inside it becomes transparent.
        canvas.drawPaint(getClearPaint());
    }
}
