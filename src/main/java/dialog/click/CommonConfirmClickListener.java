/*
 * Adapts a dialog's two static click handlers to View.OnClickListener, so one class serves both
 * buttons by index.
 */
package dialog.click;

import android.view.View;

import com.netease.yunxin.kit.common.ui.dialog.CommonConfirmDialog;

public final class CommonConfirmClickListener implements View.OnClickListener {

    public final int index;
    public final CommonConfirmDialog dialog;

    public CommonConfirmClickListener(CommonConfirmDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 calls b and any other index calls c, each receiving the dialog and the clicked
        // view.
        switch (index) {
            case 0: {
                CommonConfirmDialog.b(dialog, view);
                break;
            }
            default: {
                CommonConfirmDialog.c(dialog, view);
                break;
            }
        }
    }
}
