/*
 * Routes clicks on NicknameActivity's views to one of two static handlers. The index stored at
 * construction decides which: 0 goes to onFirstViewClick, and any other value goes to
 * onSecondViewClick.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

public final class NicknameClickListener implements View.OnClickListener {
    public final int index;
    public final NicknameActivity activity;

    public NicknameClickListener(NicknameActivity nicknameActivity, int i) {
        this.index = i;
        this.activity = nicknameActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        NicknameActivity nicknameActivity = this.activity;
        switch (i) {
            case 0:
                NicknameActivity.onFirstViewClick(nicknameActivity, view);
                return;
            // Index 1 arrives here, as does any other value that is not 0.
            default:
                NicknameActivity.onSecondViewClick(nicknameActivity, view);
                return;
        }
    }
}
