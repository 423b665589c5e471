/*
 * Shows a picture behind a dimmed overlay with a clear, centred crop frame, lets the user drag the
 * picture, then cuts out the covered part. layoutRects sizes the frame from the view size, margin
 * and ratio and scales the picture to cover it. It runs again whenever the bitmap, ratio, margin
 * or view size changes. Drags go through moveImage, which keeps the frame inside the picture.
 * generateCropBitmap maps the frame back to bitmap pixels. The circle flag affects drawing only,
 * and the cut-out stays rectangular.
 */
package com.tornerex.brileren.ui.imagepicker.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪视图: 居中的裁剪框(按比例, 四周留出 margin), 图片铺满裁剪框, 可拖动
 */
public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private Bitmap bitmap;
    private int ratioX = 1;
    private int ratioY = 1;
    private int margin = 0;
    private boolean circle = false;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Recomputing re-centres the picture on the frame, so any earlier drag offset is
        // discarded.
        layoutRects();
        invalidate();
    }

    public void setCropRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        layoutRects();
        invalidate();
    }

    public void setCropMargin(int margin) {
        this.margin = margin;
        layoutRects();
        invalidate();
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        // Only a redraw, since the frame geometry is the same for circle and rectangle.
        invalidate();
    }

    public RectF getCropRect() {
        // Returns a copy, so callers cannot move the internal frame.
        return new RectF(cropRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is 0 and layoutRects returns early, so this call fills
        // both rectangles once a real size is known.
        layoutRects();
    }

    /**
     * The crop frame is the largest ratioX:ratioY rectangle inside the view less margin; the image
     * is scaled to cover it and centred on it.
     */
    private void layoutRects() {
        int w = getWidth() - 2 * margin;
        int h = getHeight() - 2 * margin;
        // A view no larger than twice the margin leaves both rectangles as they were.
        if (w <= 0 || h <= 0) {
            return;
        }
        float frameW = w;
        // Example: in a 1080 by 1500 view with margin 0 and ratio 9:16, width 1080 gives height
        // 1920, which is too tall, so the height becomes 1500 and the width becomes 843.75.
        float frameH = frameW * ratioY / ratioX;
        if (frameH > h) {
            frameH = h;
            frameW = frameH * ratioX / ratioY;
        }
        float left = (getWidth() - frameW) / 2f;
        float top = (getHeight() - frameH) / 2f;
        cropRect.set(left, top, left + frameW, top + frameH);
        if (bitmap != null) {
            // Max rather than min makes the picture cover the frame both ways: a 4000 by 3000
            // bitmap in a 1080 square frame scales by max(0.27, 0.36) = 0.36 to 1440 by 1080 and
            // overhangs 180 pixels on each side.
            float scale = Math.max(frameW / bitmap.getWidth(), frameH / bitmap.getHeight());
            float imageW = bitmap.getWidth() * scale;
            float imageH = bitmap.getHeight() * scale;
            float imageLeft = cropRect.centerX() - imageW / 2f;
            float imageTop = cropRect.centerY() - imageH / 2f;
            imageRect.set(imageLeft, imageTop, imageLeft + imageW, imageTop + imageH);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on the down event claims the gesture, which is needed to receive the
            // move events that follow.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Uses the change since the last event, then stores the current position even when
                // moveImage clamped the move.
                moveImage(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the image but never so far that the crop frame leaves it.
     */
    public void moveImage(float dx, float dy) {
        // dx is kept between cropRect.right minus imageRect.right and cropRect.left minus
        // imageRect.left; with the 180-pixel overhang above, a freshly laid-out picture can move
        // from -180 to 180.
        dx = Math.max(cropRect.right - imageRect.right, Math.min(cropRect.left - imageRect.left, dx));
        dy = Math.max(cropRect.bottom - imageRect.bottom, Math.min(cropRect.top - imageRect.top, dy));
        imageRect.offset(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        Path mask = new Path();
        // Even-odd filling turns the inner shape into a hole in the full-view rectangle, so only
        // the area outside the frame is dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle) {
            mask.addOval(cropRect, Path.Direction.CW);
            canvas.drawPath(mask, maskPaint);
            canvas.drawOval(cropRect, framePaint);
        } else {
            mask.addRect(cropRect, Path.Direction.CW);
            canvas.drawPath(mask, maskPaint);
            canvas.drawRect(cropRect, framePaint);
        }
    }

    /**
     * The part of the picture under the crop frame, at the picture's own resolution.
     */
    public Bitmap generateCropBitmap() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        // Bitmap pixels per screen pixel; the scale is uniform, so the width alone gives it. In
        // the example above 4000 / 1440 is about 2.78, so a 1080 frame at offset 180 maps to x 500
        // and width 3000.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Clamping keeps the region inside the bitmap after rounding, and the width is at least 1
        // wherever there is room.
        int w = Math.min(bitmap.getWidth() - x, Math.max(1, Math.round(cropRect.width() * scale)));
        int h = Math.min(bitmap.getHeight() - y, Math.max(1, Math.round(cropRect.height() * scale)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }
}
