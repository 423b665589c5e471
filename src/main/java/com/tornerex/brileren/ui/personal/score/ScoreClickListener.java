/*
 * Forwards clicks in the score fragment to a static ScoreFragment handler. Code 0 runs the income
 * handler and any other code runs the expenditure handler, with the fragment and clicked view
 * passed on.
 */
package com.tornerex.brileren.ui.personal.score;

import android.view.View;

public final class ScoreClickListener implements View.OnClickListener {
    // selects which handler onClick dispatches to
    public final int action;
    public final ScoreFragment fragment;

    public ScoreClickListener(ScoreFragment scoreFragment, int i) {
        this.action = i;
        this.fragment = scoreFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ScoreFragment.onIncomeClick(this.fragment, view);
                return;
            default:
                ScoreFragment.onExpenditureClick(this.fragment, view);
                return;
        }
    }
}
