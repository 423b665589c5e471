/*
 * Handles the date-choose fragment's buttons: the action code set at construction selects between
 * closing and confirming, and the fragment and the clicked view go to the chosen static handler.
 */
package com.android.ddat.activity.calendar;

import android.view.View;

public final class CalendarDateChooseClickListener implements View.OnClickListener {
    public final int action;
    public final CalendarDateChooseFragment fragment;

    public CalendarDateChooseClickListener(CalendarDateChooseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CalendarDateChooseFragment fragment = this.fragment;
        // Action 0 closes through onCloseClick, and any other value, such as 1, confirms through
        // onConfirmClick.
        switch (action) {
            case 0:
                CalendarDateChooseFragment.onCloseClick(fragment, view);
                return;
            default:
                CalendarDateChooseFragment.onConfirmClick(fragment, view);
                return;
        }
    }
}
