/*
 * Passes each value an observer receives to one of two static fragment handlers, chosen by the
 * type fixed at construction.
 */
package com.tornerex.brileren.ui.device.animations;

import androidx.lifecycle.Observer;

public final class AddAnimationsFragmentObserver implements Observer {
    public final int observerType;
    public final AddAnimationsFragment fragment;

    public AddAnimationsFragmentObserver(AddAnimationsFragment addAnimationsFragment, int i) {
        this.observerType = i;
        this.fragment = addAnimationsFragment;
    }

    @Override
    public final void onChanged(final Object obj) {
        // Type 0 casts the value to Integer and any other type casts it to String, so a value of
        // the wrong class throws ClassCastException here.
        switch (this.observerType) {
            case 0:
                AddAnimationsFragment.showOversizeDialog(this.fragment, (Integer) obj);
                return;
            default:
                AddAnimationsFragment.refreshOnLocalEvent(this.fragment, (String) obj);
                return;
        }
    }
}
