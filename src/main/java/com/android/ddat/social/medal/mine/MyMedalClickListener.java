/*
 * Keeps no activity reference: the id alone selects between MyMedalV2Activity's static back and
 * help handlers, which receive only the clicked view.
 */
package com.android.ddat.social.medal.mine;

import android.view.View;

public final class MyMedalClickListener implements View.OnClickListener {
    public final int id;

    public MyMedalClickListener(int i) {
        this.id = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                MyMedalV2Activity.onBackClick(view);
                return;
            default:
                MyMedalV2Activity.onHelpClick(view);
                return;
        }
    }
}
