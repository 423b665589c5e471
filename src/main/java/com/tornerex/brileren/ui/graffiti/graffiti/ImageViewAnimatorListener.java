/*
 * Forwards each ValueAnimator frame, together with the captured image view, to one of three static
 * GraffitiFragment methods chosen by type.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.animation.ValueAnimator;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppCompatImageView imageView;
    public final int type;

    /**
     * The image view is held in a final field, so the same view is passed to the handler on every
     * frame of this listener.
     */
    public ImageViewAnimatorListener(AppCompatImageView appCompatImageView, int type) {
        this.type = type;
        this.imageView = appCompatImageView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int type = this.type;
        AppCompatImageView appCompatImageView = this.imageView;
        switch (type) {
            case 0:
                GraffitiFragment.forwardDiffusionAnimator282(appCompatImageView, valueAnimator);
                return;
            case 1:
                GraffitiFragment.forwardDiffusionAnimatorB(appCompatImageView, valueAnimator);
                return;
            default:
                GraffitiFragment.forwardDiffusionAnimator286(appCompatImageView, valueAnimator);
                return;
        }
    }
}
