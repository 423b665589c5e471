// Stand-in for Pager2Banner (not served): a row of dots, one per banner page, the current page's
// dot drawn in the selector colour.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    /** The selected dot's radius; below 0 it is the others' radius. */
    private float selectedRadius = -1f;
    private float ratio = 1f;
    private float spacing;
    private int style;
    private int color = 0xFFCCCCCC;
    private int selectorColor = 0xFF666666;
    private int count;
    private int selected;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(3f);
        spacing = dp(4f);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public IndicatorView setIndicatorRadius(float radiusDp) {
        radius = dp(radiusDp);
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        selectedRadius = dp(radiusDp);
        return this;
    }

    /** Width of a dot over its height. */
    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacingDp) {
        spacing = dp(spacingDp);
        return this;
    }

    /**
     * The style is stored, but onDraw never reads it, so every style draws the same rounded dots;
     * the library's IndicatorView draws a different shape for each style.
     */
    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        selectorColor = color;
        return this;
    }

    @Override
    public void onPageCountChanged(int count) {
        this.count = count;
        if (selected >= count) {
            selected = 0;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dot = radius * 2 * ratio;
        int width = (int) (count * dot + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = radius * 2 * ratio;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectorColor : color);
            float r = i == selected && selectedRadius >= 0 ? selectedRadius : radius;
            canvas.drawRoundRect(left, top, left + r * 2 * ratio, top + r * 2, r, r, paint);
            left += r * 2 * ratio + spacing;
        }
    }
}
