/*
 * Dispatches a click to one of five static handlers on CreateRentOrderActivity, chosen by the
 * action code stored at construction. This lets the activity reuse a single class for its scan
 * view and several other views.
 */
package com.android.ddat.task.rent;

import android.view.View;

public final class CreateRentOrderClickListener implements View.OnClickListener {
    public final int action;
    public final CreateRentOrderActivity activity;

    public CreateRentOrderClickListener(CreateRentOrderActivity createRentOrderActivity, int i) {
        this.action = i;
        this.activity = createRentOrderActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        CreateRentOrderActivity createRentOrderActivity = this.activity;
        // Codes 0 to 3 map to the scan, second, third and fourth handlers in that order; any other
        // value, for example 7 or -1, goes to onOtherViewClick.
        switch (i) {
            case 0:
                CreateRentOrderActivity.onScanClick(createRentOrderActivity, view);
                return;
            case 1:
                CreateRentOrderActivity.onSecondViewClick(createRentOrderActivity, view);
                return;
            case 2:
                CreateRentOrderActivity.onThirdViewClick(createRentOrderActivity, view);
                return;
            case 3:
                CreateRentOrderActivity.onFourthViewClick(createRentOrderActivity, view);
                return;
            default:
                CreateRentOrderActivity.onOtherViewClick(createRentOrderActivity, view);
                return;
        }
    }
}
