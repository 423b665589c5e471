package picker.media;

import android.animation.ValueAnimator;

public final class PanelAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final SlidingPanel panel;
    public final int distance;

    public PanelAnimatorListener(SlidingPanel panel, int distance) {
        this.panel = panel;
        this.distance = distance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        float fraction = (float) value.getAnimatedValue();
        // Each frame scrolls by distance times the current fraction, not by the change since the
        // previous frame.
        int offset = (int) (distance * fraction);
        panel.recycler.scrollBy(0, offset);
    }
}
