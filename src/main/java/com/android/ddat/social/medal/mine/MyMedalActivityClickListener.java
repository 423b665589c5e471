/*
 * Forwards clicks from the medal screen to static handlers on MyMedalV2Activity. The handler is
 * picked from the id fixed when the listener is built.
 */
package com.android.ddat.social.medal.mine;

import android.view.View;

public final class MyMedalActivityClickListener implements View.OnClickListener {
    public final int id;
    public final MyMedalV2Activity activity;

    public MyMedalActivityClickListener(MyMedalV2Activity myMedalV2Activity, int i) {
        this.id = i;
        this.activity = myMedalV2Activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.id;
        MyMedalV2Activity myMedalV2Activity = this.activity;
        // Id 0 calls the share handler; any other value, including 1, calls the medal-rule
        // handler.
        switch (i) {
            case 0:
                MyMedalV2Activity.onShareClick(myMedalV2Activity, view);
                return;
            default:
                MyMedalV2Activity.onMedalRuleClick(myMedalV2Activity, view);
                return;
        }
    }
}
