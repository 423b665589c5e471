/*
 * Runs one end-of-animation action chosen by kind on the target view, calling the base adapter
 * first in each case: kind 0 refreshes and redraws a CropImageView, kind 1 makes a CaptureLayout's
 * g and f children clickable, and any other kind hides a GestureView's e child.
 */
package app.cropimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tornerex.brileren.ui.imagepicker.widget.cropimage.CropImageView;
import com.cjt2325.cameralibrary.CaptureLayout;

import xyz.doikki.videocontroller.component.GestureView;

public final class CropAnimEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final View target;

    public CropAnimEndListener(View view, int kind) {
        super();
        this.kind = kind;
        this.target = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                super.onAnimationEnd(animator);
                // The cast relies on the constructor pairing kind 0 with a CropImageView; a
                // mismatched view throws ClassCastException.
                CropImageView cropImageView = (CropImageView) this.target;
                cropImageView.refreshCropRect();
                cropImageView.invalidate();
                return;
            case 1:
                super.onAnimationEnd(animator);
                CaptureLayout captureLayout = (CaptureLayout) this.target;
                captureLayout.g.setClickable(true);
                captureLayout.f.setClickable(true);
                return;
            // Visibility 8 is View.GONE, so e also stops taking layout space.
            default:
                super.onAnimationEnd(animator);
                ((GestureView) this.target).e.setVisibility(8);
                return;
        }
    }
}
