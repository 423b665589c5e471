// Stand-in for ViewfinderView (com.github.jenly1314:viewfinderview, the scanner frame that ZXingLite's
// BarcodeCameraScanActivity shows; not served): dims the preview around a centred frame of the set size
// and writes the label below it.
package com.king.view.viewfinderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frameWidth;
    private int frameHeight;
    private String labelText = "";

    public ViewfinderView(Context context) {
        this(context, null);
    }

    /**
     * Here only View reads attrs, while the library's ViewfinderView also reads its own styled
     * attributes from the layout, such as frame size, colours and label.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x60000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText == null ? "" : labelText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // an unset frame is two thirds of the narrower side, square
        int side = Math.min(w, h) * 2 / 3;
        int fw = frameWidth > 0 ? Math.min(frameWidth, w) : side;
        int fh = frameHeight > 0 ? Math.min(frameHeight, h) : side;
        int left = (w - fw) / 2, top = (h - fh) / 2;
        canvas.drawRect(0, 0, w, top, maskPaint);
        canvas.drawRect(0, top + fh, w, h, maskPaint);
        canvas.drawRect(0, top, left, top + fh, maskPaint);
        canvas.drawRect(left + fw, top, w, top + fh, maskPaint);
        canvas.drawRect(left, top, left + fw, top + fh, framePaint);
        canvas.drawText(labelText, w / 2f, top + fh + labelPaint.getTextSize() * 2, labelPaint);
    }
}
