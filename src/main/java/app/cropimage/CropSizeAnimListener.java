/*
 * Animates the CropImageView's layout width and height between two pixel sizes from a float
 * ValueAnimator, passing the view's current drawable back to setImageDrawable after each size
 * change.
 */
package app.cropimage;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.tornerex.brileren.ui.imagepicker.widget.cropimage.CropImageView;

public final class CropSizeAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int fromHeight;
    public final int fromWidth;
    public final int toHeight;
    public final int toWidth;
    public final CropImageView view;

    public CropSizeAnimListener(CropImageView cropImageView, int fromWidth, int toWidth, int fromHeight, int toHeight) {
        this.view = cropImageView;
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = (Float) valueAnimator.getAnimatedValue();
        CropImageView cropImageView = this.view;
        ViewGroup.LayoutParams layoutParams = cropImageView.getLayoutParams();
        // An animated value of 0 gives the to size and 1 gives the from size; with fromWidth 800,
        // toWidth 400 and value 0.25, the width is 400 * 0.25 + 400 = 500, truncated to an int.
        layoutParams.width = (int) ((this.fromWidth - this.toWidth) * fraction + this.toWidth);
        layoutParams.height = (int) ((this.fromHeight - this.toHeight) * fraction + this.toHeight);
        cropImageView.setLayoutParams(layoutParams);
        cropImageView.setImageDrawable(cropImageView.getDrawable());
    }
}
