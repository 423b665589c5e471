/*
 * Routes clicks on PersonalBackgroundImageActivity's views to three static handlers. Each instance
 * holds the activity and a fixed index, and onClick forwards the activity and the clicked view to
 * the handler that index selects.
 */
package com.tornerex.brileren.ui.personal.account;

import android.view.View;

public final class PersonalBackgroundImageClickListener implements View.OnClickListener {
    /**
     * 0 and 1 select the first and second handlers. Every other value, including 2 and any
     * negative number, selects the third.
     */
    public final int index;
    public final PersonalBackgroundImageActivity activity;

    public PersonalBackgroundImageClickListener(PersonalBackgroundImageActivity personalBackgroundImageActivity, int i) {
        this.index = i;
        this.activity = personalBackgroundImageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        PersonalBackgroundImageActivity personalBackgroundImageActivity = this.activity;
        switch (i) {
            case 0:
                PersonalBackgroundImageActivity.onFirstViewClick(personalBackgroundImageActivity, view);
                return;
            case 1:
                PersonalBackgroundImageActivity.onSecondViewClick(personalBackgroundImageActivity, view);
                return;
            // Being the default, this branch also catches indexes the switch does not list.
            default:
                PersonalBackgroundImageActivity.onThirdViewClick(personalBackgroundImageActivity, view);
                return;
        }
    }
}
