/*
 * Forwards each ValueAnimator frame, along with a shared list and the fragment, to one of two
 * static preview handlers chosen by type.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.animation.ValueAnimator;

import java.util.List;

public final class GraffitiPreviewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final List list;
    public final GraffitiFragment fragment;
    public final int type;

    /**
     * The list is stored by reference. Any changes other code makes to it are visible to later
     * animation frames.
     */
    public GraffitiPreviewAnimatorListener(List list, GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.list = list;
        this.fragment = graffitiFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        List list = this.list;
        switch (type) {
            case 0:
                GraffitiFragment$previewAnim$1.updatePreviewFrame(list, graffitiFragment, valueAnimator);
                return;
            default:
                GraffitiFragment.forwardStartAnim250(list, graffitiFragment, valueAnimator);
                return;
        }
    }
}
