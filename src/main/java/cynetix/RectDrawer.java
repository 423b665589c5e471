package cynetix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws into the given bounds with a {@link Canvas} and {@link Paint}.
 */
public interface RectDrawer {

    /**
     * Callers pass the paint to use for bitmaps and the target rectangle.
     */
    public abstract void draw(Canvas canvas, Paint bitmapPaint, RectF drawingBounds);

}
