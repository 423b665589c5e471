/*
 * Routes clicks in the form-type chooser dialog to ActivityFormTypeChooseDialogFragment. The type
 * given at construction chooses the radio, text, image or cancel handler.
 */
package com.android.ddat.activity.form;

import android.view.View;

public final class ActivityFormTypeChooseClickListener implements View.OnClickListener {
    /**
     * 0 selects radio, 1 text and 2 image. Any other value, such as 3, cancels.
     */
    public final int type;
    public final ActivityFormTypeChooseDialogFragment fragment;


    public ActivityFormTypeChooseClickListener(ActivityFormTypeChooseDialogFragment activityFormTypeChooseDialogFragment, int type) {
        this.type = type;
        this.fragment = activityFormTypeChooseDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        ActivityFormTypeChooseDialogFragment activityFormTypeChooseDialogFragment = this.fragment;
        // Each case returns right away, so exactly one handler runs per click.
        switch (type) {
            case 0:
                ActivityFormTypeChooseDialogFragment.onRadioClick(activityFormTypeChooseDialogFragment, view);
                return;
            case 1:
                ActivityFormTypeChooseDialogFragment.onTextClick(activityFormTypeChooseDialogFragment, view);
                return;
            case 2:
                ActivityFormTypeChooseDialogFragment.onImageClick(activityFormTypeChooseDialogFragment, view);
                return;
            default:
                ActivityFormTypeChooseDialogFragment.onCancelClick(activityFormTypeChooseDialogFragment, view);
                return;
        }
    }
}
