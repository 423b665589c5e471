/*
 * Forwards RatingBar changes from the evaluate dialog to one of three static handlers on
 * ActivityEvaluateDialogFragment, so several bars can share this class while each reports to its
 * own handler.
 */
package com.android.ddat.activity.activitydetail.dialog;

import android.widget.RatingBar;

public final class ActivityEvaluateRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final int action;
    public final ActivityEvaluateDialogFragment fragment;

    public ActivityEvaluateRatingChangeListener(ActivityEvaluateDialogFragment activityEvaluateDialogFragment, int option) {
        this.action = option;
        this.fragment = activityEvaluateDialogFragment;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Action 0 goes to onRatingBarAChanged and 1 goes to onRatingBarBChanged, while 2 and any
        // other value go to onRatingBarCChanged. The rating and the fromUser flag pass through
        // unchanged, so a handler can tell a user's drag from a setRating call.
        switch (this.action) {
            case 0:
                ActivityEvaluateDialogFragment.onRatingBarAChanged(fragment, ratingBar, rating, fromUser);
                return;
            case 1:
                ActivityEvaluateDialogFragment.onRatingBarBChanged(fragment, ratingBar, rating, fromUser);
                return;
            default:
                ActivityEvaluateDialogFragment.onRatingBarCChanged(fragment, ratingBar, rating, fromUser);
                return;
        }
    }
}
