/*
 * Sends a view click to one of nine static UserInfoView handlers, each given the view instance and
 * the clicked view. The kind fixed at construction is the only selector, so each clickable action
 * needs its own listener.
 */
package com.tornerex.brileren.ui.personal.me;

import android.view.View;

public final class UserInfoViewClickListener implements View.OnClickListener {
    // Selects which UserInfoView handler this instance forwards to.
    public final int kind;
    public final UserInfoView userInfoView;

    public UserInfoViewClickListener(UserInfoView userInfoView, int kind) {
        this.kind = kind;
        this.userInfoView = userInfoView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The field is read once into a local, so all branches pass the same reference.
        UserInfoView userInfoView = this.userInfoView;
        // Kinds 0 through 7 each reach a distinct handler, for example 0 to c and 7 to e; 8, and
        // any value outside 0 to 7, falls through to g.
        switch (this.kind) {
            case 0:
                UserInfoView.c(userInfoView, view);
                return;
            case 1:
                UserInfoView.i(userInfoView, view);
                return;
            case 2:
                UserInfoView.a(userInfoView, view);
                return;
            case 3:
                UserInfoView.h(userInfoView, view);
                return;
            case 4:
                UserInfoView.d(userInfoView, view);
                return;
            case 5:
                UserInfoView.f(userInfoView, view);
                return;
            case 6:
                UserInfoView.b(userInfoView, view);
                return;
            case 7:
                UserInfoView.e(userInfoView, view);
                return;
            default:
                UserInfoView.g(userInfoView, view);
                return;
        }
    }
}
