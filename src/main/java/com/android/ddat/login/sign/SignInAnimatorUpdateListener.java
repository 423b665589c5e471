/*
 * Relays each animation frame from a ValueAnimator to a static update method chosen by the action
 * code, passing along two stored objects whose types depend on that code. It serves the sign-in
 * dialog, a like view, graffiti screens and two Material components, so extra and target carry no
 * fixed type. Each branch casts them in the order its handler expects and passes the animator so
 * the handler can read the current animated value.
 */
package com.android.ddat.login.sign;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.android.ddat.ui.likeview.LikeImageView;
import com.tornerex.brileren.ui.founds.scrawl.detail.TemplateScrawlDialogFragment;
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationActivity;
import com.tornerex.brileren.ui.graffiti.template.CustomGraffitiFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.List;

public final class SignInAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Its type varies with the code: margin params for 0, the like view for 1, the dialog fragment
     * for 2, a List for 3 and 4, AppBarLayout for 5, and ExpandCollapseAnimationHelper otherwise.
     */
    public final Object extra;
    public final Object target;


    public SignInAnimatorUpdateListener(Object extra, Object target, int action) {
        this.action = action;
        this.extra = extra;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Argument order differs between branches: codes 3 and 4 expect the List as extra, while 1
        // and 2 expect it as target. Swapping the two at construction throws ClassCastException on
        // the first frame. The List casts are raw, so element types are not checked here.
        switch (action) {
            case 0:
                SignInDialogFragment.applyAnimatedMargin((ViewGroup.MarginLayoutParams)extra, (SignInDialogFragment)target, valueAnimator);
                break;
            case 1:
                LikeImageView.applyAnimatedValue((LikeImageView)extra, (List) target, valueAnimator);
                break;
            case 2:
                TemplateScrawlDialogFragment.applyAnimatedValue((TemplateScrawlDialogFragment)extra, (List) target, valueAnimator);
                break;
            case 3:
                GraffitiAnimationActivity.applyAnimatedValue((List) extra, (GraffitiAnimationActivity)target, valueAnimator);
                break;
            case 4:
                CustomGraffitiFragment.applyAnimatedValue((List) extra, (CustomGraffitiFragment)target, valueAnimator);
                break;
            case 5:
                AppBarLayout.a((AppBarLayout)extra, (MaterialShapeDrawable)target, valueAnimator);
                break;
            default:
                ExpandCollapseAnimationHelper.a((ExpandCollapseAnimationHelper)extra, (Rect)target, valueAnimator);
                break;
        }
    }

    public final int action;

}
