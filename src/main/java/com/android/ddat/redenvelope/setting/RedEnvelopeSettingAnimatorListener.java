/*
 * Feeds each frame of a ValueAnimator to RedEnvelopeSettingActivity, handing the shared margin
 * layout params, the activity and the animator to either the show-error or the hide-error update
 * handler. The action code is final, so one instance always drives the same one of the two
 * handlers.
 */
package com.android.ddat.redenvelope.setting;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class RedEnvelopeSettingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final RedEnvelopeSettingActivity activity;
    public final ViewGroup.MarginLayoutParams params;

    /**
     * The parameter order here is params, activity, code, which differs from the click listeners
     * that take their owner first.
     */
    public RedEnvelopeSettingAnimatorListener(ViewGroup.MarginLayoutParams params, RedEnvelopeSettingActivity activity, int i) {
        this.action = i;
        this.params = params;
        this.activity = activity;
    }

    @Override 
    public final void onAnimationUpdate(ValueAnimator animator) {
        int i = this.action;
        RedEnvelopeSettingActivity activity = this.activity;
        ViewGroup.MarginLayoutParams params = this.params;
        switch (i) {
            case 0:
                RedEnvelopeSettingActivity.onShowErrorAnimUpdate(params, activity, animator);
                return;
            // Every code except 0 falls through to the hide handler, so 1, 5 and -1 all behave the
            // same.
            default:
                RedEnvelopeSettingActivity.onHideErrorAnimUpdate(params, activity, animator);
                return;
        }
    }
}
