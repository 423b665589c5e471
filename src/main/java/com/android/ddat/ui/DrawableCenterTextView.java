/*
 * A text view that draws its left compound drawable and its text centered as one block across the
 * view width, by moving the canvas before the normal text drawing. The constructors only delegate
 * to AppCompatTextView.
 */
package com.android.ddat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Shifts the content so the left drawable and text are centered together.
    @Override
    public final void onDraw(Canvas canvas) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Only a left drawable (index 0) causes the shift; a view with no left drawable draws
        // unchanged.
        if (compoundDrawables != null && compoundDrawables[0] != null) {
            float measureText = getPaint().measureText(getText().toString());
            int compoundDrawablePadding = getCompoundDrawablePadding();
            Drawable drawable = compoundDrawables[0];
            // The translation is half the free width. For example, a 240 px view with 100 px of
            // text, a 20 px icon and 10 px padding moves (240 - 130) / 2 = 55 px right.
            canvas.translate((getWidth() - (measureText + drawable.getIntrinsicWidth() + compoundDrawablePadding)) / 2.0f, 0.0f);
        }
        super.onDraw(canvas);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
