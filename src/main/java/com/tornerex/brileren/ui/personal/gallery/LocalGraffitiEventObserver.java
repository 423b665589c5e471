/*
 * Forwards each observed LiveData value, cast to String, to one of two static
 * LocalGraffitiFragment handlers selected by kind.
 */
package com.tornerex.brileren.ui.personal.gallery;

import androidx.lifecycle.Observer;

public final class LocalGraffitiEventObserver implements Observer {
    // Selects which LocalGraffitiFragment handler this instance forwards to.
    public final int kind;
    public final LocalGraffitiFragment fragment;

    public LocalGraffitiEventObserver(LocalGraffitiFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 goes to f and all other values go to g; a null passes the cast, while a
        // non-String throws ClassCastException.
        switch (this.kind) {
            case 0:
                LocalGraffitiFragment.f(this.fragment, (String) obj);
                return;
            default:
                LocalGraffitiFragment.g(this.fragment, (String) obj);
                return;
        }
    }
}
