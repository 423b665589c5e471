/*
 * Forwards each observed LiveData value, cast to String, to one of two static GalleryFragment
 * handlers chosen by kind.
 */
package com.tornerex.brileren.ui.personal.gallery;

import androidx.lifecycle.Observer;

public final class GalleryEventObserver implements Observer {
    // Selects which GalleryFragment handler this instance forwards to.
    public final int kind;
    public final GalleryFragment fragment;

    public GalleryEventObserver(GalleryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 goes to e and every other value goes to g; a non-String value fails the cast.
        switch (this.kind) {
            case 0:
                GalleryFragment.e(this.fragment, (String) obj);
                return;
            default:
                GalleryFragment.g(this.fragment, (String) obj);
                return;
        }
    }
}
