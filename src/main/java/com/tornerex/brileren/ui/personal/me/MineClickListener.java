/*
 * Sends a view click to one of eighteen static MineFragment handlers, each given the fragment and
 * the clicked view. The integer kind chosen at construction is the only selector, so each action
 * uses a separate listener instance.
 */
package com.tornerex.brileren.ui.personal.me;

import android.view.View;

public final class MineClickListener implements View.OnClickListener {
    // Selects which MineFragment handler this instance forwards to.
    public final int kind;
    public final MineFragment fragment;

    public MineClickListener(MineFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The field is read once into a local, so all branches pass the same fragment reference.
        MineFragment fragment = this.fragment;
        // Kinds 0 through 16 each reach a distinct handler, for example 1 to B and 11 to A; 17,
        // and any value outside 0 to 16, falls through to e. A new case must use an unused number
        // so that existing kinds keep their targets.
        switch (this.kind) {
            case 0:
                MineFragment.v(fragment, view);
                return;
            case 1:
                MineFragment.B(fragment, view);
                return;
            case 2:
                MineFragment.t(fragment, view);
                return;
            case 3:
                MineFragment.j(fragment, view);
                return;
            case 4:
                MineFragment.x(fragment, view);
                return;
            case 5:
                MineFragment.n(fragment, view);
                return;
            case 6:
                MineFragment.y(fragment, view);
                return;
            case 7:
                MineFragment.k(fragment, view);
                return;
            case 8:
                MineFragment.g(fragment, view);
                return;
            case 9:
                MineFragment.m(fragment, view);
                return;
            case 10:
                MineFragment.p(fragment, view);
                return;
            case 11:
                MineFragment.A(fragment, view);
                return;
            case 12:
                MineFragment.z(fragment, view);
                return;
            case 13:
                MineFragment.s(fragment, view);
                return;
            case 14:
                MineFragment.l(fragment, view);
                return;
            case 15:
                MineFragment.i(fragment, view);
                return;
            case 16:
                MineFragment.f(fragment, view);
                return;
            default:
                MineFragment.e(fragment, view);
                return;
        }
    }
}
