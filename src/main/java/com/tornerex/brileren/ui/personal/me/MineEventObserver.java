/*
 * Forwards observed LiveData values to one of three static MineFragment handlers chosen by kind,
 * casting each value to that handler's parameter type.
 */
package com.tornerex.brileren.ui.personal.me;

import androidx.lifecycle.Observer;

import com.android.ddat.app.export.entity.UserInfo;

public final class MineEventObserver implements Observer {
    // Selects which MineFragment handler this instance forwards to.
    public final int kind;
    public final MineFragment fragment;

    public MineEventObserver(MineFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 expects UserInfo and calls w, kind 1 expects String and calls u, and other kinds
        // expect String and call h. A mismatched type throws ClassCastException.
        switch (this.kind) {
            case 0:
                MineFragment.w(this.fragment, (UserInfo) obj);
                return;
            case 1:
                MineFragment.u(this.fragment, (String) obj);
                return;
            default:
                MineFragment.h(this.fragment, (String) obj);
                return;
        }
    }
}
