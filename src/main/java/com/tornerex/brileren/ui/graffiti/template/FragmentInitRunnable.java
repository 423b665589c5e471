/*
 * Runs one of three deferred fragment actions, picked by kind, against the fragment stored at
 * construction.
 */
package com.tornerex.brileren.ui.graffiti.template;

import androidx.fragment.app.Fragment;

/**
 * Runs the fragment callback selected by {@code kind}.
 */
public final class FragmentInitRunnable implements Runnable {

    public final int kind;
    public final Fragment fragment;

    public FragmentInitRunnable(Fragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Fragment fragment = this.fragment;
        // Each branch casts the fragment to the type it expects, so kind and fragment must agree:
        // 0 needs a BackgroundFragment, 1 a MaterialFragment, any other value a
        // CustomTextInputDialogFragment. Otherwise run throws ClassCastException.
        switch (i) {
            case 0:
                BackgroundFragment$initObserver$1.adjustListHeight((BackgroundFragment) fragment);
                return;
            case 1:
                MaterialFragment$initObserver$1.updateFirstRVHeight((MaterialFragment) fragment);
                return;
            default:
                CustomTextInputDialogFragment.showKeyboard((CustomTextInputDialogFragment) fragment);
                return;
        }
    }
}
