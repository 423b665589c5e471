/*
 * A checkbox that draws its left compound drawable and its text centered as one group across the
 * view width, by shifting the canvas before the normal drawing. The constructors only pass through
 * to AppCompatCheckBox.
 */
package com.android.ddat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class DrawableCenterCheckBox extends AppCompatCheckBox {
    public DrawableCenterCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Shifts the content so the left drawable and text are centered together.
    @Override
    public final void onDraw(Canvas canvas) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Only a left drawable (index 0) triggers the shift; without one, drawing is unchanged.
        if (compoundDrawables != null && compoundDrawables[0] != null) {
            float measureText = getPaint().measureText(getText().toString());
            int compoundDrawablePadding = getCompoundDrawablePadding();
            Drawable drawable = compoundDrawables[0];
            // The offset is half the unused width. For example, a 200 px view with 80 px of text,
            // a 24 px icon and 8 px padding moves (200 - 112) / 2 = 44 px right.
            canvas.translate((getWidth() - (measureText + drawable.getIntrinsicWidth() + compoundDrawablePadding)) / 2.0f, 0.0f);
        }
        super.onDraw(canvas);
    }

    public DrawableCenterCheckBox(Context context) {
        super(context);
    }

    public DrawableCenterCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
