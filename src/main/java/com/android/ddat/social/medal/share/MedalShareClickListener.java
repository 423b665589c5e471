/*
 * Routes clicks on the medal share screen to one of three static handlers on MedalShareActivity,
 * chosen by the id stored at construction.
 */
package com.android.ddat.social.medal.share;

import android.view.View;

public final class MedalShareClickListener implements View.OnClickListener {
    public final int id;
    public final MedalShareActivity activity;

    public MedalShareClickListener(MedalShareActivity medalShareActivity, int i) {
        this.id = i;
        this.activity = medalShareActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        MedalShareActivity medalShareActivity = this.activity;
        // Id 0 goes back and 1 saves. Any other value, such as 2, falls to the share handler.
        switch (i) {
            case 0:
                MedalShareActivity.onBackClick(medalShareActivity, view);
                return;
            case 1:
                MedalShareActivity.onSaveClick(medalShareActivity, view);
                return;
            default:
                MedalShareActivity.onShareClick(medalShareActivity, view);
                return;
        }
    }
}
