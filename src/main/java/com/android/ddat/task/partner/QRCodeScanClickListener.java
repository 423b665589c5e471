/*
 * Routes clicks on QRCodeScanActivity to one of three static handlers: finishing with an OK
 * result, opening the app settings, or picking from the album. The int given at construction picks
 * the handler.
 */
package com.android.ddat.task.partner;

import android.view.View;

public final class QRCodeScanClickListener implements View.OnClickListener {
    public final int type;
    public final QRCodeScanActivity activity;

    public QRCodeScanClickListener(QRCodeScanActivity qRCodeScanActivity, int i) {
        this.type = i;
        this.activity = qRCodeScanActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Values 0 and 1 are matched. Every other value, such as 2 or 6, opens the album handler.
        switch (this.type) {
            case 0:

                QRCodeScanActivity.finishWithResultOk(this.activity, view);
                return;
            case 1:

                QRCodeScanActivity.openAppSettings(this.activity, view);
                return;
            default:

                QRCodeScanActivity.onAlbumClick(this.activity, view);
                return;
        }
    }
}
