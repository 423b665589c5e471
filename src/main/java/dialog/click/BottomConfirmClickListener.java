/*
 * Adapts a dialog's two static click handlers to View.OnClickListener, so one class serves both
 * buttons by index.
 */
package dialog.click;

import android.view.View;

import com.netease.yunxin.kit.common.ui.dialog.BottomConfirmDialog;

public final class BottomConfirmClickListener implements View.OnClickListener {

    public final int index;
    public final BottomConfirmDialog dialog;

    public BottomConfirmClickListener(BottomConfirmDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 calls f and any other index calls e, each receiving the dialog and the clicked
        // view.
        switch (index) {
            case 0: {
                BottomConfirmDialog.f(dialog, view);
                break;
            }
            default: {
                BottomConfirmDialog.e(dialog, view);
                break;
            }
        }
    }
}
