/*
 * Dispatches clicks in the publish-category dialog to one of three static handlers on that dialog,
 * chosen by the kind stored at construction. The dialog instance is passed to the chosen handler
 * together with the clicked view.
 */
package com.tornerex.brileren.ui.homepage;

import android.view.View;

/**
 * Forwards a click to the HomepageChoosePublishCategoryDialogFragment handler selected by {@code kind}.
 */
public final class PublishCategoryClickListener implements View.OnClickListener {

    public final int kind;
    public final HomepageChoosePublishCategoryDialogFragment dialog;

    public PublishCategoryClickListener(HomepageChoosePublishCategoryDialogFragment homepageChoosePublishCategoryDialogFragment, int i) {
        this.kind = i;
        this.dialog = homepageChoosePublishCategoryDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        HomepageChoosePublishCategoryDialogFragment homepageChoosePublishCategoryDialogFragment = this.dialog;
        // Kind 0 goes to the dynamic-publish handler and 1 to the graffiti handler; any other
        // value, such as 2 or -1, falls to default and reaches onCloseClicked.
        switch (i) {
            case 0:
                HomepageChoosePublishCategoryDialogFragment.onPublishDynamicClicked(homepageChoosePublishCategoryDialogFragment, v);
                return;
            case 1:
                HomepageChoosePublishCategoryDialogFragment.onGraffitiClicked(homepageChoosePublishCategoryDialogFragment, v);
                return;
            default:
                HomepageChoosePublishCategoryDialogFragment.onCloseClicked(homepageChoosePublishCategoryDialogFragment, v);
                return;
        }
    }
}
