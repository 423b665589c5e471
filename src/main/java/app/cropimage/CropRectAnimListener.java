/*
 * Animates the crop frame: on each frame of a float ValueAnimator it sets every edge of the view's
 * cropRect from that edge's from and to values through StringUtils.mapRange, then refreshes and
 * redraws the view. cropAnimating stays true until the animated value reaches 1.0, so the
 * animator's values must end at 1.0 for the flag to clear.
 */
package app.cropimage;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import app.text.UrlBuilder.StringUtils;
import com.tornerex.brileren.ui.imagepicker.widget.cropimage.CropImageView;

public final class CropRectAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final float fromBottom;
    public final float fromLeft;
    public final float fromRight;
    public final float fromTop;
    public final float toBottom;
    public final float toLeft;
    public final float toRight;
    public final float toTop;
    public final CropImageView view;

    /**
     * Arguments come in from/to pairs per edge in the order left, top, right, bottom, which
     * differs from the field order.
     */
    public CropRectAnimListener(CropImageView cropImageView, float fromLeft, float toLeft, float fromTop, float toTop, float fromRight, float toRight, float fromBottom, float toBottom) {
        this.view = cropImageView;
        this.fromLeft = fromLeft;
        this.toLeft = toLeft;
        this.fromTop = fromTop;
        this.toTop = toTop;
        this.fromRight = fromRight;
        this.toRight = toRight;
        this.fromBottom = fromBottom;
        this.toBottom = toBottom;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs a float-valued animator such as one from ValueAnimator.ofFloat; other
        // value types throw ClassCastException.
        float fraction = (Float) valueAnimator.getAnimatedValue();
        CropImageView cropImageView = this.view;
        RectF rectF = cropImageView.cropRect;
        rectF.left = StringUtils.mapRange(this.fromLeft, this.toLeft, fraction, this.toLeft);
        rectF.top = StringUtils.mapRange(this.fromTop, this.toTop, fraction, this.toTop);
        rectF.right = StringUtils.mapRange(this.fromRight, this.toRight, fraction, this.toRight);
        rectF.bottom = StringUtils.mapRange(this.fromBottom, this.toBottom, fraction, this.toBottom);
        cropImageView.cropAnimating = fraction < 1.0f;
        cropImageView.refreshCropRect();
        cropImageView.invalidate();
    }
}
