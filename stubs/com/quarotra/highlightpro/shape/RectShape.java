// Stand-in for HighlightPro (not served): a rounded rectangle drawn around a highlighted view,
// padding px outside its bounds, outlined with its paint.
package com.quarotra.highlightpro.shape;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class RectShape {
    private final float rx;
    private final float ry;
    private final float padding;
    private Paint paint;

    public RectShape(float rx, float ry, float padding) {
        this.rx = rx;
        this.ry = ry;
        this.padding = padding;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /** The outline of this shape around a view whose bounds are viewRect. */
    public Path path(RectF viewRect) {
        RectF rect = new RectF(viewRect);
        rect.inset(-padding, -padding);
        Path path = new Path();
        path.addRoundRect(rect, rx, ry, Path.Direction.CW);
        return path;
    }
}
