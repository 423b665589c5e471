/*
 * Adapts a dialog's two static click handlers to View.OnClickListener, so one class serves both
 * buttons by index.
 */
package dialog.click;

import android.view.View;

import com.netease.yunxin.kit.common.ui.dialog.CommonChoiceDialog;

public final class CommonChoiceClickListener implements View.OnClickListener {

    public final int index;
    public final CommonChoiceDialog dialog;

    public CommonChoiceClickListener(CommonChoiceDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 calls e and any other index calls f, each receiving the dialog and the clicked
        // view.
        switch (index) {
            case 0: {
                CommonChoiceDialog.e(dialog, view);
                break;
            }
            default: {
                CommonChoiceDialog.f(dialog, view);
                break;
            }
        }
    }
}
