/*
 * A radio button that draws its left compound drawable and its text centered together across the
 * view width, by translating the canvas before the inherited drawing runs. The constructors only
 * delegate to AppCompatRadioButton.
 */
package com.android.ddat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class DrawableCenterRadioButton extends AppCompatRadioButton {
    public DrawableCenterRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Shifts the content so the left drawable and text are centered together.
    @Override
    public final void onDraw(Canvas canvas) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The shift applies only when a left drawable (index 0) is set; otherwise the button draws
        // as usual.
        if (compoundDrawables != null && compoundDrawables[0] != null) {
            float measureText = getPaint().measureText(getText().toString());
            int compoundDrawablePadding = getCompoundDrawablePadding();
            Drawable drawable = compoundDrawables[0];
            // Shifts right by half the space left over. For example, a 300 px view with 120 px of
            // text, a 32 px icon and 12 px padding gives (300 - 164) / 2 = 68 px.
            canvas.translate((getWidth() - (measureText + drawable.getIntrinsicWidth() + compoundDrawablePadding)) / 2.0f, 0.0f);
        }
        super.onDraw(canvas);
    }

    public DrawableCenterRadioButton(Context context) {
        super(context);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
