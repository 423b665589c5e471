/*
 * Routes clicks on AdviceActivity's views to seven static handlers. Each instance holds the
 * activity and a fixed index. onClick switches on the index and forwards the activity and the
 * clicked view, so one class serves several views.
 */
package com.tornerex.brileren.ui.personal.advice;

import android.view.View;

public final class AdviceClickListener implements View.OnClickListener {
    /**
     * 0 through 5 select the first through sixth handlers. Every other value goes to the seventh,
     * for example 6, 7 or -1.
     */
    public final int index;
    public final AdviceActivity activity;

    public AdviceClickListener(AdviceActivity adviceActivity, int i) {
        this.index = i;
        this.activity = adviceActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        AdviceActivity adviceActivity = this.activity;
        switch (i) {
            case 0:
                AdviceActivity.onFirstViewClick(adviceActivity, view);
                return;
            case 1:
                AdviceActivity.onSecondViewClick(adviceActivity, view);
                return;
            case 2:
                AdviceActivity.onThirdViewClick(adviceActivity, view);
                return;
            case 3:
                AdviceActivity.onFourthViewClick(adviceActivity, view);
                return;
            case 4:
                AdviceActivity.onFifthViewClick(adviceActivity, view);
                return;
            case 5:
                AdviceActivity.onSixthViewClick(adviceActivity, view);
                return;
            // An index outside 0–5 still triggers the seventh handler here; it is never ignored.
            default:
                AdviceActivity.onSeventhViewClick(adviceActivity, view);
                return;
        }
    }
}
