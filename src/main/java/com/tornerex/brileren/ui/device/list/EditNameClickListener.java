/*
 * Handles the three buttons of the edit-name dialog by calling a static EditNameDialogFragment
 * method chosen by the stored index.
 */
package com.tornerex.brileren.ui.device.list;

/**
 * 编辑名称对话框点击监听器
 */
public final class EditNameClickListener implements android.view.View.OnClickListener {

    public final EditNameDialogFragment dialog;
    public final int index;

    public EditNameClickListener(EditNameDialogFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.view.View view) {
        // Index 0 clears the input and 1 dismisses the dialog. Any other value confirms, so an
        // unexpected index submits the name rather than failing.
        switch (index) {
            case 0: // clear name button
                EditNameDialogFragment.clearInput(dialog, view);
                break;
            case 1: // dismiss button
                EditNameDialogFragment.dismissDialog(dialog, view);
                break;
            default: // confirm button
                EditNameDialogFragment.confirmDone(dialog, view);
                break;
        }
    }
}
