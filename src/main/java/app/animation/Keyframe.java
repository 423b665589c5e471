/*
 * Holds one animated segment: a start and end value, a start frame, an optional end frame and up
 * to three interpolators, with an optional composition of type j_2. Progress is derived from the
 * frames only when first asked for, then kept in cache fields that start at Float.MIN_VALUE, which
 * marks them as not yet computed. The two constructors that take no composition span
 * Float.MIN_VALUE to Float.MAX_VALUE, and their progress methods return the fixed bounds 0 and 1.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.j_2;
import com.airbnb.lottie.model.content.GradientColor;

public class Keyframe {
    public final j_2 composition;
    public float endProgressCache;
    public Object startValue;
    public float startProgressCache;
    public Object endValue;
    public final float startFrame;

    public final Interpolator startInterpolator;
    public Float endFrame;
    public final Interpolator yInterpolator;
    public final Interpolator endInterpolator;
    public float startFrameCache;
    public float endFrameCache;
    public int startColor;
    public int endColor;
    public PointF startPoint, endPoint;

    /**
     * Single-interpolator form: the interpolator becomes startInterpolator and the other two stay
     * null. endFrame may be null, in which case getStartProgress yields 1.
     */
    public Keyframe(j_2 composition, Object startValue, Object endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.startProgressCache = -3.9876458E6f;
        this.endProgressCache = -3.9876458E6f;
        this.startColor = 784923401;
        this.endColor = 784923401;
        this.startFrameCache = Float.MIN_VALUE;
        this.endFrameCache = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = interpolator;
        this.endInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Split-interpolator form: endInterpolator and yInterpolator are set and startInterpolator
     * stays null. endFrame is always null, so getStartProgress always yields 1.
     */
    public Keyframe(j_2 composition, Object startValue, Object endValue, Interpolator endInterpolator, Interpolator yInterpolator, float startFrame) {
        this.startProgressCache = -3.9876458E6f;
        this.endProgressCache = -3.9876458E6f;
        this.startColor = 784923401;
        this.endColor = 784923401;
        this.startFrameCache = Float.MIN_VALUE;
        this.endFrameCache = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = null;
        this.endInterpolator = endInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    /**
     * Point form: the PointF arguments become startValue and endValue, while the startPoint and
     * endPoint fields are left null.
     */
    public Keyframe(j_2 composition, PointF startPointValue, PointF endPointValue, Interpolator startInterpolator, Interpolator endInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.startProgressCache = -3.9876458E6f;
        this.endProgressCache = -3.9876458E6f;
        this.startColor = 784923401;
        this.endColor = 784923401;
        this.startFrameCache = Float.MIN_VALUE;
        this.endFrameCache = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startPointValue;
        this.endValue = endPointValue;
        this.startInterpolator = startInterpolator;
        this.endInterpolator = endInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Fixed-value form: the same object is both start and end. With no composition, getEndProgress
     * returns 0 and getStartProgress returns 1 without touching the caches.
     */
    public Keyframe(Object obj) {
        this.startProgressCache = -3.9876458E6f;
        this.endProgressCache = -3.9876458E6f;
        this.startColor = 784923401;
        this.endColor = 784923401;
        this.startFrameCache = Float.MIN_VALUE;
        this.endFrameCache = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = null;
        this.startValue = obj;
        this.endValue = obj;
        this.startInterpolator = null;
        this.endInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Same unbounded span and null composition as the fixed-value form, but with separate start
     * and end gradients.
     */
    public Keyframe(GradientColor gradientColor, GradientColor endGradientColor) {
        this.startProgressCache = -3.9876458E6f;
        this.endProgressCache = -3.9876458E6f;
        this.startColor = 784923401;
        this.endColor = 784923401;
        this.startFrameCache = Float.MIN_VALUE;
        this.endFrameCache = Float.MIN_VALUE;
        this.startPoint = null;
        this.endPoint = null;
        this.composition = null;
        this.startValue = gradientColor;
        this.endValue = endGradientColor;
        this.startInterpolator = null;
        this.endInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Despite its name, this returns the segment's end progress: (endFrame - startFrame) /
     * composition.c() added to the start progress from getEndProgress, cached in endFrameCache.
     * For example, startFrame 10, endFrame 30, l_3 0 and c() 100 give 0.2 + 0.1 = 0.3.
     */
    public final float getStartProgress() {
        j_2 composition = this.composition;
        if (composition == null) {
            return 1.0f;
        }
        if (this.endFrameCache == Float.MIN_VALUE) {
            // With no end frame, the segment is taken to run to progress 1.
            if (this.endFrame == null) {
                this.endFrameCache = 1.0f;
            } else {
                this.endFrameCache = ((this.endFrame - this.startFrame) / composition.c()) + getEndProgress();
            }
        }
        return this.endFrameCache;
    }

    /**
     * Despite its name, this returns the segment's start progress: startFrame minus
     * composition.l_3, divided by composition.c(), cached in startFrameCache. getStartProgress
     * adds to this value.
     */
    public final float getEndProgress() {
        j_2 composition = this.composition;
        if (composition == null) {
            return 0.0f;
        }
        if (this.startFrameCache == Float.MIN_VALUE) {
            this.startFrameCache = (this.startFrame - composition.l_3) / composition.c();
        }
        return this.startFrameCache;
    }

    /**
     * True only when all three interpolators are null.
     */
    public final boolean hasNoInterpolator() {
        return this.startInterpolator == null && this.endInterpolator == null && this.yInterpolator == null;
    }


    @Override
    public final String toString() {
        // Only startInterpolator is printed, not the other two.
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.startInterpolator + '}';
    }
}
