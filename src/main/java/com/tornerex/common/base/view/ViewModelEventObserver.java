/*
 * Routes LiveData changes to BaseUVActivity handlers, with one observer instance per event kind.
 * The action code given at construction fixes which handler receives each value and what type that
 * value is cast to.
 */
package com.tornerex.common.base.view;

import androidx.lifecycle.Observer;

import com.tornerex.common.data.entity.TimeoutEvent;

public final class ViewModelEventObserver implements Observer {
    public final int action;
    public final BaseUVActivity activity;

    public ViewModelEventObserver(BaseUVActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        // The cast must match what the observed source emits: actions 0, 1, 2, 4 and 5 expect
        // String; 3, 6 and the default expect Integer; 7 expects TimeoutEvent. A mismatched value
        // throws ClassCastException, and any action above 7 goes to the toast handler.
        switch (action) {
            case 0:
                BaseUVActivity$getViewModel$2$1.showErrorDialog(activity, (String) value);
                break;
            case 1:
                BaseUVActivity$getViewModel$2$1.showLoadingMessage(activity, (String) value);
                break;
            case 2:
                BaseUVActivity$getViewModel$2$1.resetSendingState(activity, (String) value);
                break;
            case 3:
                BaseUVActivity$getViewModel$2$1.showContextLoadingById(activity, (Integer) value);
                break;
            case 4:
                BaseUVActivity$getViewModel$2$1.cancelLoadingDialogs(activity, (String) value);
                break;
            case 5:
                BaseUVActivity.handleOverSizeEvent(activity, (String) value);
                break;
            case 6:
                BaseUVActivity.handleDeviceErrorEvent(activity, (Integer) value);
                break;
            case 7:
                BaseUVActivity.handleTimerLoadingEvent(activity, (TimeoutEvent) value);
                break;
            default:
                BaseUVActivity.handleDialogToastEvent(activity, (Integer) value);
                break;
        }
    }
}
