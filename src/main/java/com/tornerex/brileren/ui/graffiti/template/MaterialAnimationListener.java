/*
 * Relays each ValueAnimator frame to one of two MaterialFragment handlers, together with the
 * margin layout params and fragment captured at construction.
 */
package com.tornerex.brileren.ui.graffiti.template;

import android.animation.ValueAnimator;

/**
 * Forwards animation updates to the MaterialFragment handler selected by {@code kind}.
 */
public final class MaterialAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    /**
     * The same params object is handed over on every frame, so each update reaches the one
     * instance given to the constructor.
     */
    public final android.view.ViewGroup.MarginLayoutParams layoutParams;
    public final MaterialFragment fragment;

    public MaterialAnimationListener(android.view.ViewGroup.MarginLayoutParams marginLayoutParams, MaterialFragment materialFragment, int i) {
        this.kind = i;
        this.layoutParams = marginLayoutParams;
        this.fragment = materialFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.kind;
        MaterialFragment materialFragment = this.fragment;
        android.view.ViewGroup.MarginLayoutParams marginLayoutParams = this.layoutParams;
        // Kind 0 selects the show-text-colour handler, and any other kind selects the hide
        // handler. Each handler receives the params, the fragment and the animator that fired.
        switch (i) {
            case 0:
                MaterialFragment.onShowTextColorUpdate(marginLayoutParams, materialFragment, valueAnimator);
                return;
            default:
                MaterialFragment.onHideTextColorUpdate(marginLayoutParams, materialFragment, valueAnimator);
                return;
        }
    }
}
