/*
 * Handles button clicks for two unrelated hosts by casting the stored target according to the
 * code. Codes 0 to 3 call onBackClick, onEditModeClick, onSaveModeClick and onFinishClick on the
 * activity, and anything else calls onDismissClick on the dialog.
 */
package com.tornerex.brileren.ui.graffiti.release;

import android.view.View;

// EditAndSaveActvity 与 ReleaseTipsDialog 的按钮点击
public final class ReleaseClickListener implements View.OnClickListener {
    public final int actionType;      // 0-3 为 EditAndSaveActvity，其他为 ReleaseTipsDialog
    public final Object target;       // 宿主：EditAndSaveActvity 或 ReleaseTipsDialog
    public ReleaseClickListener(Object target, int actionType) {
        this.target = target;
        this.actionType = actionType;
    }

    @Override
    public void onClick(View v) {
        // The cast depends on the code alone. A target of the wrong host type throws
        // ClassCastException only when clicked; for example, a ReleaseTipsDialog built with code 2
        // fails on its first click.
        switch (actionType) {
            case 0:
                EditAndSaveActvity.onBackClick((EditAndSaveActvity) target, v);
                break;
            case 1:
                EditAndSaveActvity.onEditModeClick((EditAndSaveActvity) target, v);
                break;
            case 2:
                EditAndSaveActvity.onSaveModeClick((EditAndSaveActvity) target, v);
                break;
            case 3:
                EditAndSaveActvity.onFinishClick((EditAndSaveActvity) target, v);
                break;
            default:
                ReleaseTipsDialog.onDismissClick((ReleaseTipsDialog) target, v);
                break;
        }
    }
}
