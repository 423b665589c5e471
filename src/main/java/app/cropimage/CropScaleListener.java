/*
 * Applies pinch zoom to a CropImageView: each scale step multiplies scale and posts the same
 * factor onto animMatrix around the gesture focus, then calls applyMatrix.
 */
package app.cropimage;

import android.view.ScaleGestureDetector;

import com.tornerex.brileren.ui.imagepicker.widget.cropimage.CropImageView;

public final class CropScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final CropImageView view;

    public CropScaleListener(CropImageView cropImageView) {
        this.view = cropImageView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        // A NaN or infinite factor is rejected with false, which tells ScaleGestureDetector not to
        // treat this event as the new reference span.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        CropImageView cropImageView = this.view;
        // Once scale is above maxScale, events are consumed without changing anything, whether the
        // fingers spread or pinch.
        if (cropImageView.scale > cropImageView.maxScale + 0.0f) {
            return true;
        }
        cropImageView.scale *= scaleFactor;
        cropImageView.scaleCenter.set(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        cropImageView.animMatrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(),
                scaleGestureDetector.getFocusY());
        cropImageView.applyMatrix();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}
