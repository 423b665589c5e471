/*
 * Each animation frame sets the view's g between f and t from the animated fraction, then rebuilds
 * the text from u through e() and sets it.
 */
package app.expandabletext.internal;

import android.animation.ValueAnimator;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;

public final class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final ExpandableTextView textView;
    public final boolean expanding;

    public ExpandAnimatorListener(ExpandableTextView view, boolean expanding) {
        this.textView = view;
        this.expanding = expanding;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, or this cast throws.
        Float f = (Float) valueAnimator.getAnimatedValue();
        ExpandableTextView expandableTextView = this.textView;
        if (this.expanding) {
            int i = expandableTextView.f;
            // Example: f=3, t=10 and fraction 0.5 give (int)(0.5*7)+3=6; fraction 1 reaches t.
            expandableTextView.g = (int) (f * (expandableTextView.t - i) * 1.0f) + i;
        } else if (expandableTextView.k) {
            int i2 = expandableTextView.f;
            expandableTextView.g = (int) ((1.0f - f) * (expandableTextView.t - i2) * 1.0f) + i2;
        }
        expandableTextView.setText(expandableTextView.e(expandableTextView.u));
    }
}
