/*
 * Forwards observed LiveData values to one of three static AiTuMineFragment handlers selected by
 * kind, casting each value to the type that handler takes.
 */
package com.tornerex.brileren.ui.personal.me;

import androidx.lifecycle.Observer;

import com.android.ddat.app.export.entity.UserInfo;

public final class AiTuMineEventObserver implements Observer {
    // Selects which AiTuMineFragment handler this instance forwards to.
    public final int kind;
    public final AiTuMineFragment fragment;

    public AiTuMineEventObserver(AiTuMineFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        AiTuMineFragment fragment = this.fragment;
        // Kind 0 expects a UserInfo and calls r, kind 1 expects a String and calls w, and any
        // other kind expects a String and calls p. Observing the wrong data type throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                AiTuMineFragment.r(fragment, (UserInfo) obj);
                return;
            case 1:
                AiTuMineFragment.w(fragment, (String) obj);
                return;
            default:
                AiTuMineFragment.p(fragment, (String) obj);
                return;
        }
    }
}
