/*
 * Sends a view click to one of sixteen static AiTuMineFragment handlers, each given the fragment
 * and the clicked view. The kind set at construction is the only selector, so every clickable
 * action that uses this class is wired through a separate instance with its own kind.
 */
package com.tornerex.brileren.ui.personal.me;

import android.view.View;

public final class AiTuMineClickListener implements View.OnClickListener {
    // Selects which AiTuMineFragment handler this instance forwards to.
    public final int kind;
    public final AiTuMineFragment fragment;

    public AiTuMineClickListener(AiTuMineFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The field is read once into a local, so every branch passes that same reference.
        AiTuMineFragment fragment = this.fragment;
        // Kinds 0 through 14 each map to a distinct handler, for example 8 to A and 13 to z; 15,
        // and any value outside 0 to 14, falls through to k. Inserting a new case means picking an
        // unused number so existing kinds keep their targets.
        switch (this.kind) {
            case 0:
                AiTuMineFragment.v(fragment, view);
                return;
            case 1:
                AiTuMineFragment.u(fragment, view);
                return;
            case 2:
                AiTuMineFragment.m(fragment, view);
                return;
            case 3:
                AiTuMineFragment.y(fragment, view);
                return;
            case 4:
                AiTuMineFragment.j(fragment, view);
                return;
            case 5:
                AiTuMineFragment.o(fragment, view);
                return;
            case 6:
                AiTuMineFragment.n(fragment, view);
                return;
            case 7:
                AiTuMineFragment.x(fragment, view);
                return;
            case 8:
                AiTuMineFragment.A(fragment, view);
                return;
            case 9:
                AiTuMineFragment.h(fragment, view);
                return;
            case 10:
                AiTuMineFragment.i(fragment, view);
                return;
            case 11:
                AiTuMineFragment.e(fragment, view);
                return;
            case 12:
                AiTuMineFragment.l(fragment, view);
                return;
            case 13:
                AiTuMineFragment.z(fragment, view);
                return;
            case 14:
                AiTuMineFragment.f(fragment, view);
                return;
            default:
                AiTuMineFragment.k(fragment, view);
                return;
        }
    }
}
