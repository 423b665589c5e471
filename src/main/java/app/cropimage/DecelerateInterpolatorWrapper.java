/*
 * Interpolator that delegates to an optional DecelerateInterpolator held in a public field.
 */
package app.cropimage;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public final class DecelerateInterpolatorWrapper implements Interpolator {
    /**
     * While this is null, getInterpolation returns its input unchanged, giving linear timing.
     */
    public DecelerateInterpolator interpolator;

    @Override
    public final float getInterpolation(float input) {
        DecelerateInterpolator decelerateInterpolator = this.interpolator;
        return decelerateInterpolator != null ? decelerateInterpolator.getInterpolation(input) : input;
    }
}
