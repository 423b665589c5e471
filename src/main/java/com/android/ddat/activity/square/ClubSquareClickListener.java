/*
 * Routes view clicks to one of three static handlers on ClubSquareActivity, chosen by a type code
 * fixed when the listener is built, so one class serves three buttons.
 */
package com.android.ddat.activity.square;

import android.view.View;

public final class ClubSquareClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click
    public final int type;
    public final ClubSquareActivity activity;

    public ClubSquareClickListener(ClubSquareActivity clubSquareActivity, int type) {
        this.type = type;
        this.activity = clubSquareActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        ClubSquareActivity clubSquareActivity = this.activity;
        // 0 selects the first handler and 1 the second, while 2 and every other code, negatives
        // included, go to the third.
        switch (i) {
            case 0:
                ClubSquareActivity.handleFirstViewClick(clubSquareActivity, view);
                return;
            case 1:
                ClubSquareActivity.handleSecondViewClick(clubSquareActivity, view);
                return;
            default:
                ClubSquareActivity.handleThirdViewClick(clubSquareActivity, view);
                return;
        }
    }
}
