/*
 * Applies one frame of the panel slide started by SlidingPanel.animatePanel. The animated
 * fraction, from 0 to 1, interpolates the panel's translation, the mask alpha and the recycler's
 * top padding between the captured start values and their targets. On the final frame it can also
 * scroll the list.
 */
package picker.media;

import android.animation.ValueAnimator;

import app.text.StringUtils;

public final class SlideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final SlidingPanel panel;
    public final int targetOffset;
    public final int startOffset;
    public final float startAlpha;
    public final int startPadding;
    public final int scrollPosition;

    public SlideAnimatorListener(SlidingPanel panel, int targetOffset, int startOffset, float startAlpha, int startPadding, int scrollPosition) {
        this.panel = panel;
        this.targetOffset = targetOffset;
        this.startOffset = startOffset;
        this.startAlpha = startAlpha;
        this.startPadding = startPadding;
        this.scrollPosition = scrollPosition;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        float fraction = (float) value.getAnimatedValue();

        // This is a linear blend: start -200, target 0 and fraction 0.25 give -150.
        int yVal = (int) (startOffset + ((targetOffset - startOffset) * fraction));
        panel.panel.setTranslationY(yVal);

        float alphaVal;
        // A target of 0 means the panel is expanding, so the mask fades from startAlpha down to 0.
        if (targetOffset == 0) {
            alphaVal = startAlpha + (-startAlpha * fraction);
        } else {
            alphaVal = StringUtils.mapRange(1f, startAlpha, fraction, startAlpha);
        }
        SlidingPanel.setMaskAlpha(panel, alphaVal);

        // An expanding panel pushes the list down by the panel's full height; a hiding panel
        // returns the padding to topPadding.
        int targetPadding = targetOffset == 0 ? panel.panel.getHeight() : panel.topPadding;
        int paddingVal = (int) (startPadding + ((targetPadding - startPadding) * fraction));
        panel.setRecyclerPaddingTop(paddingVal);

        if (fraction == 1) {
            // Position 0 jumps there at once, -1 means no scroll, and any other position scrolls
            // smoothly.
            if (scrollPosition == 0) {
                panel.recycler.scrollToPosition(0);
            } else if (scrollPosition != -1) {
                panel.recycler.smoothScrollToPosition(scrollPosition);
            }
        }
    }
}
