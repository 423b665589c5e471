/*
 * Maps a click inside the layer operation dialog to one of fifteen static handlers on that dialog,
 * picked by an integer fixed when the listener is built. Each instance holds the dialog and a
 * single code, so every button needs its own instance. The chosen handler receives both the dialog
 * and the clicked view.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog;

import android.view.View;

public final class GraffitiLayerOperationClickListener implements View.OnClickListener {

    /**
     * Codes 0 through 13 each select one named handler; every other value, 14 or -1 alike, runs
     * handleMoveToNext.
     */
    public final int action;

    public final GraffitiLayerOperationDialog dialog;

    public GraffitiLayerOperationClickListener(GraffitiLayerOperationDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Codes are not range checked. For example, 20 reaches the default branch and calls
        // handleMoveToNext instead of being ignored, so codes must match the handler order below
        // exactly.
        switch (this.action) {
            case 0:
                GraffitiLayerOperationDialog.handleCancelClick(dialog, view);
                break;
            case 1:
                GraffitiLayerOperationDialog.handleMoveToLast(dialog, view);
                break;
            case 2:
                GraffitiLayerOperationDialog.handleMergeNextLayer(dialog, view);
                break;
            case 3:
                GraffitiLayerOperationDialog.handleMergeLastLayer(dialog, view);
                break;
            case 4:
                GraffitiLayerOperationDialog.handleGoToTop(dialog, view);
                break;
            case 5:
                GraffitiLayerOperationDialog.handleGoToBottom(dialog, view);
                break;
            case 6:
                GraffitiLayerOperationDialog.handleHorizontalFlip(dialog, view);
                break;
            case 7:
                GraffitiLayerOperationDialog.handleVerticalFlip(dialog, view);
                break;
            case 8:
                GraffitiLayerOperationDialog.handleClearLayer(dialog, view);
                break;
            case 9:
                GraffitiLayerOperationDialog.handleShowOrHideLayer(dialog, view);
                break;
            case 10:
                GraffitiLayerOperationDialog.handleDismissClick(dialog, view);
                break;
            case 11:
                GraffitiLayerOperationDialog.handleCopyLayer(dialog, view);
                break;
            case 12:
                GraffitiLayerOperationDialog.handleCopyToFrame(dialog, view);
                break;
            case 13:
                GraffitiLayerOperationDialog.handleDeleteLayer(dialog, view);
                break;
            default:
                GraffitiLayerOperationDialog.handleMoveToNext(dialog, view);
                break;
        }
    }
}
