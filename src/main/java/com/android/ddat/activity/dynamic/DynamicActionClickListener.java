/*
 * Routes clicks from a dynamic's action dialog to one of four static handlers on
 * DynamicActionDialogFragment. The integer given at construction chooses the handler, so one
 * listener class serves several buttons of the same fragment.
 */
package com.android.ddat.activity.dynamic;

import android.view.View;

public final class DynamicActionClickListener implements View.OnClickListener {
    /**
     * 0 selects cancel, 1 complain and 2 delete. Any other value, such as 3 or -1, falls through
     * to the visibility handler.
     */
    public final int type;
    public final DynamicActionDialogFragment fragment;


    public DynamicActionClickListener(DynamicActionDialogFragment dynamicActionDialogFragment, int type) {
        this.type = type;
        this.fragment = dynamicActionDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        DynamicActionDialogFragment dynamicActionDialogFragment = this.fragment;
        // Both the fragment and the clicked view are passed on, because the handlers are static
        // and need to know their dialog and the source view.
        switch (type) {
            case 0:
                DynamicActionDialogFragment.onCancelClick(dynamicActionDialogFragment, view);
                return;
            case 1:
                DynamicActionDialogFragment.onComplainClick(dynamicActionDialogFragment, view);
                return;
            case 2:
                DynamicActionDialogFragment.onDeleteClick(dynamicActionDialogFragment, view);
                return;
            default:
                DynamicActionDialogFragment.onVisibilityClick(dynamicActionDialogFragment, view);
                return;
        }
    }
}
