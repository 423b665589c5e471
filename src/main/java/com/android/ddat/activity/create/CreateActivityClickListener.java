/*
 * Routes each tappable control of CreateActivity's form, namely back, cover, title, intro, date,
 * number, pay way, price, address and submit, to a static handler on CreateActivity. The code
 * given at construction chooses which handler runs.
 */
package com.android.ddat.activity.create;

import android.view.View;

public final class CreateActivityClickListener implements View.OnClickListener {
    public final int action;

    /**
     * Activity whose static handlers receive each click, together with the clicked view.
     */
    public final CreateActivity activity;

    public CreateActivityClickListener(CreateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 8 follow the controls in the order listed; 9 and any other value submit, so a
        // code outside that range also triggers submission.
        switch (this.action) {
            case 0:
                CreateActivity.onBackClick(this.activity, view);
                return;
            case 1:
                CreateActivity.onCoverClick(this.activity, view);
                return;
            case 2:
                CreateActivity.onTitleClick(this.activity, view);
                return;
            case 3:
                CreateActivity.onIntroClick(this.activity, view);
                return;
            case 4:
                CreateActivity.onDateClick(this.activity, view);
                return;
            case 5:
                CreateActivity.onNumberClick(this.activity, view);
                return;
            case 6:
                CreateActivity.onPayWayClick(this.activity, view);
                return;
            case 7:
                CreateActivity.onPriceClick(this.activity, view);
                return;
            case 8:
                CreateActivity.onAddressClick(this.activity, view);
                return;
            default:
                CreateActivity.onSubmitClick(this.activity, view);
                return;
        }
    }
}
