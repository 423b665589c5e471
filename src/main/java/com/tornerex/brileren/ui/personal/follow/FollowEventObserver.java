/*
 * Forwards each observed LiveData value, cast to String, to one of two static FollowFragment
 * handlers chosen once at construction by kind.
 */
package com.tornerex.brileren.ui.personal.follow;

import androidx.lifecycle.Observer;

public final class FollowEventObserver implements Observer {
    // Selects which FollowFragment handler this instance forwards to.
    public final int kind;
    public final FollowFragment fragment;

    public FollowEventObserver(FollowFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 goes to i and every other value, negatives included, goes to f; a null value
        // passes the String cast, but a non-String value throws ClassCastException.
        switch (this.kind) {
            case 0:
                FollowFragment.i(this.fragment, (String) obj);
                return;
            default:
                FollowFragment.f(this.fragment, (String) obj);
                return;
        }
    }
}
