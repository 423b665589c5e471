/*
 * Routes clicks in the picture type dialog to static handlers on ChoosePictureTypeDialogFragment,
 * with the code given at construction picking the handler.
 */
package com.android.ddat.activity.create;

import android.view.View;

public final class ChoosePictureTypeClickListener implements View.OnClickListener {
    public final int action;

    public final ChoosePictureTypeDialogFragment fragment;

    public ChoosePictureTypeClickListener(ChoosePictureTypeDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 takes a picture and 1 chooses an existing one; every other value falls through to
        // cancel.
        switch (this.action) {
            case 0:
                ChoosePictureTypeDialogFragment.onTakePictureClick(this.fragment, view);
                return;
            case 1:
                ChoosePictureTypeDialogFragment.onChoosePictureClick(this.fragment, view);
                return;
            default:
                ChoosePictureTypeDialogFragment.onCancelClick(this.fragment, view);
                return;
        }
    }
}
