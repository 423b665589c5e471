/*
 * Wraps one of three BaseUVActivity dialog operations as a Runnable so it can be posted and run
 * later; the action code fixed at construction picks the operation.
 */
package com.tornerex.common.base.view;

public final class ActivityActionRunnable implements Runnable {
    public final int action; // 0 = showProgressDialogOnUi, 1 = showCantCancelDialogOnUi, else cancelLoadingDialog
    public final BaseUVActivity activity;

    public ActivityActionRunnable(BaseUVActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Any code other than 0 or 1 reaches the default, so an unknown value cancels the dialog
        // instead of failing.
        switch (action) {
            case 0:
                BaseUVActivity.showProgressDialogOnUi(activity);
                break;
            case 1:
                BaseUVActivity.showCantCancelDialogOnUi(activity);
                break;
            default:
                activity.cancelLoadingDialog();
                break;
        }
    }
}
