/*
 * Maps clicks on the release-preview screen to five static handlers on
 * PreviewReleaseDynamicActivity. Indices 0 to 3 select back, camera, media picking and close, and
 * the index given at construction decides which one runs.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.View;

public final class PreviewReleaseClickListener implements View.OnClickListener {
    public final int index;
    public final PreviewReleaseDynamicActivity activity;

    public PreviewReleaseClickListener(PreviewReleaseDynamicActivity previewReleaseDynamicActivity, int i) {
        this.index = i;
        this.activity = previewReleaseDynamicActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                PreviewReleaseDynamicActivity.onBackClick(this.activity, view);
                return;
            case 1:
                PreviewReleaseDynamicActivity.onCameraClick(this.activity, view);
                return;
            case 2:
                PreviewReleaseDynamicActivity.onPickMediaClick(this.activity, view);
                return;
            case 3:
                PreviewReleaseDynamicActivity.onCloseClick(this.activity, view);
                return;
            // Index 4 and any value outside 0 to 3 fall through to the permission-request handler,
            // so any unlisted index requests permissions.
            default:
                PreviewReleaseDynamicActivity.onRequestPermissionsClick(this.activity, view);
                return;
        }
    }
}
