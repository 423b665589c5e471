/*
 * Gathers the calendar screen's button clicks into one listener type. Each instance holds the
 * CalendarActivity and an action code, and onClick passes the activity and the view to the static
 * handler that matches the code.
 */
package com.android.ddat.activity.calendar;

import android.view.View;

public final class CalendarActivityClickListener implements View.OnClickListener {
    public final CalendarActivity activity;
    public final int action;

    public CalendarActivityClickListener(CalendarActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The fields are copied to locals before the switch; both fields are final, so the locals
        // always equal them.
        int action = this.action;
        CalendarActivity activity = this.activity;
        // Codes 0 to 7 each have their own case, while 8 and any value outside 0 to 7 reach
        // onDistanceCommitClick, so a new handler needs its own case placed ahead of the default.
        switch (action) {
            case 0:
                CalendarActivity.onCalendarButtonClick(activity, view);
                return;
            case 1:
                CalendarActivity.onRetryClick(activity, view);
                return;
            case 2:
                CalendarActivity.onFilterCancelClick(activity, view);
                return;
            case 3:
                CalendarActivity.toggleDistanceFilter(activity, view);
                return;
            case 4:
                CalendarActivity.toggleCategoryFilter(activity, view);
                return;
            case 5:
                CalendarActivity.onCategoryResetClick(activity, view);
                return;
            case 6:
                CalendarActivity.onCategoryCommitClick(activity, view);
                return;
            case 7:
                CalendarActivity.onDistanceResetClick(activity, view);
                return;
            default:
                CalendarActivity.onDistanceCommitClick(activity, view);
                return;
        }
    }
}
