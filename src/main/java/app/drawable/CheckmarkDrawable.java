/*
 * Draws a downward arrow scaled to its bounds. The cached Path is rebuilt only when the bounds'
 * width or height change, then drawn with the paint inherited from BaseDrawable.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import drawables.BaseDrawable;

/** A drawable that fills a downward-pointing arrow sized to its bounds. */
public final class CheckmarkDrawable extends BaseDrawable {
    public final Path path = new Path();

    /**
     * Zero start values make the first non-empty draw build the path; with 0 by 0 bounds the path
     * stays empty.
     */
    public int cachedWidth = 0;
   public int cachedHeight = 0;

    public CheckmarkDrawable() {
        
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        if (cachedWidth != width || cachedHeight != height) {
            // Rebuild the path only when the bounds change; the shaft width is computed in whole pixels.
            float strokeWidth = width * 30 / 225;
            // For width 100: 100 * 30 = 3000, and integer division by 225 gives 13, so strokeWidth
            // is 13.0, not about 13.3.
            float strokeWidthOutside = strokeWidth * 0.70710677f;

            path.reset();
            // The outline starts at the bottom-centre tip, traces the left barb and the shaft,
            // then mirrors them on the right; close returns to the tip.
            path.moveTo(width / 2f, height);
            path.lineTo(0, height / 2f);
            path.lineTo(strokeWidthOutside, height / 2f - strokeWidthOutside);
            path.lineTo(width / 2f - strokeWidth / 2f,
                    height - strokeWidth / 0.70710677f - strokeWidth / 2f);
            path.lineTo(width / 2f - strokeWidth / 2f, 0);
            path.lineTo(width / 2f + strokeWidth / 2f, 0);
            path.lineTo(width / 2f + strokeWidth / 2f,
                    height - strokeWidth / 0.70710677f - strokeWidth / 2f);
            path.lineTo(width - strokeWidthOutside, height / 2f - strokeWidthOutside);
            path.lineTo(width, height / 2f);
            path.close();

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.drawPath(path, paint);
    }
}
