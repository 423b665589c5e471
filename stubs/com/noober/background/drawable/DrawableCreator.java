// Stand-in for BackgroundLibrary (not served): builds a drawable in code: a rectangle with solid
// colour, rounded corners, stroke and size, or a regular polygon (first corner at the top, turned
// clockwise by the rotation) drawn inside the bounds shrunk by its inset.
package com.noober.background.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DrawableCreator {
    private DrawableCreator() {
    }

    public static class Builder {
        private Integer solidColor;
        private float cornersRadius;
        private Integer strokeColor;
        private float strokeWidth;
        private int sizeWidth = -1;
        private int sizeHeight = -1;
        private int polygonSides;
        private int polygonInset;
        private int rotate;

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            cornersRadius = radius;
            return this;
        }

        public Builder setStrokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public Builder setSizeWidth(int width) {
            sizeWidth = width;
            return this;
        }

        public Builder setSizeHeight(int height) {
            sizeHeight = height;
            return this;
        }

        /** A polygon of the given number of sides; a negative inset lets it reach past the bounds. */
        public Builder setShapePolygonValue(int sides, int inset) {
            polygonSides = sides;
            polygonInset = inset;
            return this;
        }

        /** Degrees the polygon is turned clockwise. */
        public Builder setRotate(int degrees) {
            rotate = degrees;
            return this;
        }

        public Drawable build() {
            if (polygonSides >= 3) {
                return new PolygonDrawable(this);
            }
            GradientDrawable drawable = new GradientDrawable();
            if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            drawable.setCornerRadius(cornersRadius);
            if (strokeColor != null) {
                drawable.setStroke(Math.round(strokeWidth), strokeColor);
            }
            drawable.setSize(sizeWidth, sizeHeight);
            return drawable;
        }
    }

    private static final class PolygonDrawable extends Drawable {
        private final Builder spec;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

        PolygonDrawable(Builder spec) {
            this.spec = spec;
            fill.setStyle(Paint.Style.FILL);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(spec.strokeWidth);
            if (spec.cornersRadius > 0) {
                fill.setPathEffect(new CornerPathEffect(spec.cornersRadius));
                stroke.setPathEffect(new CornerPathEffect(spec.cornersRadius));
            }
            if (spec.solidColor != null) {
                fill.setColor(spec.solidColor);
            }
            if (spec.strokeColor != null) {
                stroke.setColor(spec.strokeColor);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f - spec.polygonInset;
            Path path = new Path();
            for (int i = 0; i < spec.polygonSides; i++) {
                double angle = Math.toRadians(-90 + spec.rotate + 360.0 * i / spec.polygonSides);
                float x = bounds.exactCenterX() + (float) (radius * Math.cos(angle));
                float y = bounds.exactCenterY() + (float) (radius * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            if (spec.solidColor != null) {
                canvas.drawPath(path, fill);
            }
            if (spec.strokeColor != null && spec.strokeWidth > 0) {
                canvas.drawPath(path, stroke);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return spec.sizeWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return spec.sizeHeight;
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            stroke.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
            stroke.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
