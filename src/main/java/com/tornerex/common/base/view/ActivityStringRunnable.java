/*
 * Defers a string-based UI update on a BaseUVActivity: the stored message goes to the
 * error-message display, to a non-cancelable loading dialog with text, or to a progress dialog,
 * depending on the action code.
 */
package com.tornerex.common.base.view;

public final class ActivityStringRunnable implements Runnable {
    public final int action; // 0 = showMessage, 1 = postCantCancelLoadingWithText, else showOrUpdateProgressDialog
    public final BaseUVActivity activity;
    public final String message;

    public ActivityStringRunnable(String message, BaseUVActivity activity, int action) {
        this.action = action;
        this.message = message;
        this.activity = activity;
    }

    /**
     * Fixes the action at 1, so this form always posts the non-cancelable loading text.
     */
    public ActivityStringRunnable(BaseUVActivity activity, String message) {
        action = 1;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ErrorMessageObserver.Companion.runErrorMessageUpdateUi(activity, message);
                break;
            case 1:
                BaseUVActivity.postCantCancelLoadingWithText(activity, message);
                break;
            default:
                BaseUVActivity.showOrUpdateProgressDialog(activity, message);
                break;
        }
    }
}
