/*
 * Routes a click on a color picker control to one of three static ColorPickerActivity handlers.
 * The type fixed at construction picks the handler, and the activity and the clicked view are
 * passed through unchanged.
 */
package com.tornerex.brileren.ui.graffiti.color;

import android.view.View;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final int type;
    public final ColorPickerActivity activity;

    public ColorPickerClickListener(ColorPickerActivity colorPickerActivity, int type) {
        this.type = type;
        this.activity = colorPickerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        ColorPickerActivity colorPickerActivity = this.activity;
        // Types 0 and 1 have their own handlers. onEditClick is the default, so type 2 and every
        // other value, negatives included, reach it.
        switch (type) {
            case 0:
                ColorPickerActivity.onCancelClick(colorPickerActivity, view);
                return;
            case 1:
                ColorPickerActivity.onConfirmClick(colorPickerActivity, view);
                return;
            default:
                ColorPickerActivity.onEditClick(colorPickerActivity, view);
                return;
        }
    }
}
