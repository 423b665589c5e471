/*
 * Serves two callback interfaces, dialog actions and adapter item taps, with one shared code read
 * differently by each. For dialogs, code 0 goes to onSaveAction on ReleaseActivity$initData$1,
 * code 1 to saveLocalFromDialog, and any other code to saveLocalWithoutUpload. For list taps, code
 * 0 goes to onTopicItemClicked and any other code to onGroupItemClicked.
 */
package com.tornerex.brileren.ui.graffiti.release;

import android.view.View;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;
import com.chad.library.adapter4.BaseQuickAdapter;

// ReleaseActivity 的对话框按钮与列表项点击回调
public final class ReleaseActivityItemListener implements HisignDialogAction.ActionListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * One value serves both interfaces. For example, code 1 calls saveLocalFromDialog on a dialog
     * press but onGroupItemClicked on a list tap, and code 2 also lands on onGroupItemClicked.
     */
    public final int actionType;
    public final ReleaseActivity activity;

    public ReleaseActivityItemListener(ReleaseActivity activity, int actionType) {
        this.activity = activity;
        this.actionType = actionType;
    }

    // HisignDialogAction.ActionListener 的 onClick
    @Override
    public void onClick(HisignDialog dialog, int index) {
        switch (actionType) {
            case 0:
                ReleaseActivity$initData$1.onSaveAction(activity, dialog, index);
                break;
            case 1:
                ReleaseActivity.saveLocalFromDialog(activity, dialog, index);
                break;
            default:
                ReleaseActivity.saveLocalWithoutUpload(activity, dialog, index);
                break;
        }
    }

    // BaseQuickAdapter.OnItemClickListener 的 onClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        switch (actionType) {
            case 0:
                ReleaseActivity.onTopicItemClicked(activity, adapter, view, position);
                break;
            default:
                ReleaseActivity.onGroupItemClicked(activity, adapter, view, position);
                break;
        }
    }
}
