/*
 * Sends a click in the download choice dialog to one of three static handlers on the fragment.
 * Code 0 calls onDownloadToAlbumClick, code 1 calls onDownloadToAppLocalClick, and any other code
 * calls onCancelClick.
 */
package com.tornerex.brileren.ui.graffiti.mine;

import android.view.View;

public final class DownloadGraffitiChooseClickListener implements View.OnClickListener {

    public final int action;

    /**
     * Passed with the clicked view so each static handler acts on this particular fragment
     * instance.
     */
    public final DownloadGraffitiChooseDialogFragment dialog;

    public DownloadGraffitiChooseClickListener(DownloadGraffitiChooseDialogFragment downloadGraffitiChooseDialogFragment, int action) {
        this.action = action;
        dialog = downloadGraffitiChooseDialogFragment;
    }

    @Override
    public void onClick(View p0) {
        switch (this.action) {
            case 0:
                DownloadGraffitiChooseDialogFragment.onDownloadToAlbumClick(dialog, p0);
                break;
            case 1:
                DownloadGraffitiChooseDialogFragment.onDownloadToAppLocalClick(dialog, p0);
                break;
            default:
                DownloadGraffitiChooseDialogFragment.onCancelClick(dialog, p0);
                break;
        }
    }
}
