/*
 * Turns each click into a call to one of eleven static RegisterActivity handlers, selected by the
 * constructor's action code, so the activity creates one instance per view with a different code.
 * The activity reference is held in a final field for the listener's whole lifetime, so any view
 * holding this listener keeps the activity reachable.
 */
package com.android.ddat.login.register;

import android.view.View;

public final class RegisterClickListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 9 each select their own handler in order. Code 10 and any other value,
        // negatives included, go to the eleventh.
        switch (action) {
            case 0:
            RegisterActivity.onFirstViewClick(activity, view);
            break;
            case 1:
            RegisterActivity.onSecondViewClick(activity, view);
            break;
            case 2:
            RegisterActivity.onThirdViewClick(activity, view);
            break;
            case 3:
            RegisterActivity.onFourthViewClick(activity, view);
            break;
            case 4:
            RegisterActivity.onFifthViewClick(activity, view);
            break;
            case 5:
            RegisterActivity.onSixthViewClick(activity, view);
            break;
            case 6:
            RegisterActivity.onSeventhViewClick(activity, view);
            break;
            case 7:
            RegisterActivity.onEighthViewClick(activity, view);
            break;
            case 8:
            RegisterActivity.onNinthViewClick(activity, view);
            break;
            case 9:
            RegisterActivity.onTenthViewClick(activity, view);
            break;
            default:
            RegisterActivity.onEleventhViewClick(activity, view);
            
        }
    }

    public final int action;
}
