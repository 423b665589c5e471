/*
 * Runs one of three actions on a CropImageView, chosen by action. Action 0 consumes pendingInfo:
 * it starts animRunnable moving, scaling and rotating the image toward the rectangle and degrees
 * stored in that Info, then clears pendingInfo. Without an Info or its mImgRect, action 0 does
 * nothing and leaves pendingInfo as it is. Action 1 forwards a click to clickListener when one is
 * set, and any other action hides the image rectangle line and redraws.
 */
package app.cropimage;

import com.tornerex.brileren.ui.imagepicker.widget.cropimage.CropImageView;
import com.tornerex.brileren.ui.imagepicker.widget.cropimage.Info;

public final class CropRunnable implements Runnable {
    public final int action;
    public final CropImageView view;

    public CropRunnable(CropImageView cropImageView, int action) {
        this.action = action;
        this.view = cropImageView;
    }

    @Override
    public final void run() {
        int action = this.action;
        CropImageView cropImageView = this.view;
        switch (action) {
            case 0:
                Info info = cropImageView.pendingInfo;
                cropImageView.translateX = 0;
                cropImageView.translateY = 0;
                if (info != null && info.mImgRect != null) {
                    float targetX = info.mImgRect.left + (info.mImgRect.width() / 2.0f);
                    float targetY = info.mImgRect.top + (info.mImgRect.height() / 2.0f);
                    // Scale and rotation are both centred on the image's current centre, while the
                    // pan runs from that centre to the centre of the Info rectangle.
                    cropImageView.scaleCenter.set(cropImageView.imgRect.left + (cropImageView.imgRect.width() / 2.0f), cropImageView.imgRect.top + (cropImageView.imgRect.height() / 2.0f));
                    cropImageView.rotateCenter.set(cropImageView.scaleCenter);
                    // The rotation is undone, imgRect is mapped unrotated, then the rotation is
                    // reapplied and imgRect is mapped again, so the matrix ends where it started.
                    cropImageView.animMatrix.postRotate(-cropImageView.degrees, cropImageView.scaleCenter.x, cropImageView.scaleCenter
                            .y);
                    cropImageView.animMatrix.mapRect(cropImageView.imgRect, cropImageView.baseRect);
                    // The larger of the width and height ratios wins: an Info rectangle of 400 x
                    // 300 over a 200 x 200 base gives 2.0 against 1.5, so 2.0.
                    float targetScale = info.mImgRect.width() / cropImageView.baseRect.width();
                    float heightScale = info.mImgRect.height() / cropImageView.baseRect.height();
                    if (!(targetScale > heightScale)) {
                        targetScale = heightScale;
                    }
                    cropImageView.animMatrix.postRotate(cropImageView.degrees, cropImageView.scaleCenter.x,
                            cropImageView.scaleCenter.y);
                    cropImageView.animMatrix.mapRect(cropImageView.imgRect, cropImageView.baseRect);
                    // Java's % keeps the sign, so degrees ends up strictly between -360 and 360
                    // before it becomes the start of the rotation scroll.
                    cropImageView.degrees %= 360.0f;
                    int dx = (int) (targetX - cropImageView.scaleCenter.x);
                    int dy = (int) (targetY - cropImageView.scaleCenter.y);
                    ActivityActionRunnable runnable = cropImageView.animRunnable;
                    runnable.lastTranslateX = 0;
                    runnable.lastTranslateY = 0;
                    runnable.translateScroller.startScroll(0, 0, dx, dy, runnable.imageView.animDuration);
                    runnable.startScale(cropImageView.scale, targetScale);
                    int fromDegrees = (int) cropImageView.degrees;
                    int toDegrees = (int) info.mDegrees;
                    int duration = cropImageView.animDuration;
                    // Rotation runs for two thirds of animDuration in integer maths; for example,
                    // 300 ms gives 200 ms.
                    runnable.rotateScroller.startScroll(fromDegrees, 0, toDegrees - fromDegrees, 0, ((duration * 2) / 3) * 1);
                    runnable.isRunning = true;
                    runnable.imageView.post(runnable);
                    // Clearing pendingInfo makes each stored Info drive only one restore
                    // animation.
                    cropImageView.pendingInfo = null;
                    return;
                }
                return;
            case 1:
                if (cropImageView.clickListener != null) {
                    cropImageView.clickListener.onClick(cropImageView);
                    return;
                }
                return;
            default:
                cropImageView.setShowImageRectLine(false);
                cropImageView.rectLineShown = false;
                cropImageView.invalidate();
                return;
        }
    }
}
