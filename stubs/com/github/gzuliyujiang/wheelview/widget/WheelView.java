// Stand-in for AndroidPicker (WheelPicker), not served: a wheel that holds a list of items and one
// selected position; dragging it up or down moves the selection item by item and reports the change.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.gzuliyujiang.wheelview.contract.TextProvider;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    /** Told when the user moves the wheel to another position. */
    public interface OnWheelChangedListener {
        void onWheelSelected(WheelView view, int position);
    }

    private static final int VISIBLE_ITEMS = 5;
    private final List<Object> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private int currentPosition;
    private float offset;
    private float lastY;
    private int positionAtDown;
    private WheelFormatter formatter;
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        itemHeight = (int) (paint.getFontSpacing() * 2);
    }

    /** Replaces the items and selects defaultPosition (clamped to the new list). */
    public void setData(List<?> items, int defaultPosition) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        offset = 0;
        currentPosition = clamp(defaultPosition);
        requestLayout();
        invalidate();
    }

    public void setData(List<?> items) {
        setData(items, 0);
    }

    public List<?> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** The selected item, or null while the wheel is empty. */
    public Object getCurrentItem() {
        return getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setDefaultPosition(int position) {
        currentPosition = clamp(position);
        invalidate();
    }

    /** Selects the first item equal to value, or whose text equals it; returns its position or -1. */
    public int setDefaultValue(Object value) {
        int position = findPosition(value);
        if (position >= 0) {
            setDefaultPosition(position);
        }
        return position;
    }

    public int findPosition(Object value) {
        if (value == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (value.equals(item) || value.toString().equals(formatItem(item))) {
                return i;
            }
        }
        return -1;
    }

    public void setFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public String formatItem(Object item) {
        if (formatter != null) {
            return formatter.formatItem(item);
        }
        if (item instanceof TextProvider) {
            return ((TextProvider) item).provideText();
        }
        return String.valueOf(item);
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (Object item : data) {
            width = Math.max(width, (int) paint.measureText(formatItem(item)));
        }
        width += itemHeight;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float textOffset = -(paint.descent() + paint.ascent()) / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            Object item = getItem(currentPosition + i);
            if (item == null) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            boolean selected = i == 0;
            // Colours and the bold centre item are fixed in this stub, while the library's
            // WheelView takes its text colours from attributes or setters.
            paint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            paint.setFakeBoldText(selected);
            canvas.drawText(formatItem(item), getWidth() / 2f, y + textOffset, paint);
        }
    }

    /**
     * Drag only: the wheel stops where the finger lifts, with no fling, and the listener hears
     * just the final position on release, whereas the library's WheelView flings on and also
     * reports scroll offset and scroll state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                positionAtDown = currentPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down shows earlier items, dragging up later ones.
                while (offset > itemHeight / 2f && currentPosition > 0) {
                    currentPosition--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && currentPosition < data.size() - 1) {
                    currentPosition++;
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (currentPosition != positionAtDown && listener != null) {
                    listener.onWheelSelected(this, currentPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
