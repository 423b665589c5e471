/*
 * Scrolls the panel's recycler by a fixed total distance over a float animation, turning each
 * frame's fraction into the increment since the previous frame.
 */
package picker.media;

import android.animation.ValueAnimator;

public final class PanelAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final SlidingPanel panel;
    public final int distance;
    /**
     * Pixels already scrolled by this listener; it starts at 0, so each animation needs a fresh
     * listener. With distance 100 and fractions 0.25 then 0.6, scrollBy gets 25 then 35.
     */
    private int scrolled;

    public PanelAnimatorListener(SlidingPanel panel, int distance) {
        this.panel = panel;
        this.distance = distance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        float fraction = (float) value.getAnimatedValue();
        // Each frame scrolls by the change in distance times fraction since the previous frame.
        int target = (int) (distance * fraction);
        int offset = target - scrolled;
        scrolled = target;
        panel.recycler.scrollBy(0, offset);
    }
}
