/*
 * Turns taps, double taps, drags, flings and long presses on a CropImageView into changes of its
 * transform state, writing the view's fields directly. Drags move animMatrix and
 * translateX/translateY and then call applyMatrix, while double taps and flings load the shared
 * animRunnable's scrollers and let that runnable animate. onDown resets the per-gesture flags
 * overScrolled, flingBlocked and hasRotated that onScroll and onFling read later in the same
 * gesture, and it cancels a click queued by onSingleTapUp.
 */
package app.cropimage;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tornerex.brileren.ui.imagepicker.widget.cropimage.CropImageView;

public final class CropGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final CropImageView view;

    public CropGestureListener(CropImageView cropImageView) {
        this.view = cropImageView;
    }

    /**
     * Toggles zoom: above 1.0 it animates back to 1.0 around the image centre, otherwise to
     * maxScale around the tap point; scale 2.5 goes to 1.0, and scale 1.0 goes to maxScale.
     * Returns false, leaving the event unconsumed.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        CropImageView cropImageView = this.view;
        cropImageView.animRunnable.stop();
        float left = cropImageView.imgRect.left + (cropImageView.imgRect.width() / 2.0f);
        float top = cropImageView.imgRect.top + (cropImageView.imgRect.height() / 2.0f);
        cropImageView.scaleCenter.set(left, top);
        cropImageView.rotateCenter.set(left, top);
        cropImageView.translateX = 0;
        cropImageView.translateY = 0;
        float currentScale = cropImageView.scale;
        float targetScale = 1.0f;
        if (!(currentScale > 1.0f)) {
            targetScale = cropImageView.maxScale;
            cropImageView.scaleCenter.set(motionEvent.getX(), motionEvent.getY());
        }
        // Predicts the image rectangle at targetScale: baseRect is moved to the origin, centred on
        // rotateCenter, rotated by degrees, scaled about scaleCenter and shifted by the now-zero
        // translation; tmpRect then goes to adjustTranslation before the animation starts.
        cropImageView.tmpMatrix.reset();
        cropImageView.tmpMatrix.postTranslate(-cropImageView.baseRect.left, -cropImageView.baseRect.top);
        cropImageView.tmpMatrix.postTranslate(cropImageView.rotateCenter.x, cropImageView.rotateCenter.y);
        cropImageView.tmpMatrix.postTranslate(-(cropImageView.baseRect.width() / 2.0f), -(cropImageView.baseRect.height() / 2.0f));
        cropImageView.tmpMatrix.postRotate(cropImageView.degrees, cropImageView.rotateCenter.x, cropImageView.rotateCenter.y);
        cropImageView.tmpMatrix.postScale(targetScale, targetScale, cropImageView.scaleCenter.x, cropImageView.scaleCenter.y);
        cropImageView.tmpMatrix.postTranslate(cropImageView.translateX, cropImageView.translateY);
        cropImageView.tmpMatrix.mapRect(cropImageView.tmpRect, cropImageView.baseRect);
        cropImageView.adjustTranslation(cropImageView.tmpRect);
        cropImageView.animRunnable.startScale(currentScale, targetScale);
        // Setting isRunning and posting the runnable to imageView is what starts the frames.
        cropImageView.animRunnable.isRunning = true;
        cropImageView.animRunnable.imageView.post(cropImageView.animRunnable);
        return false;
    }

    /**
     * Runs at the start of every gesture and clears the flags left by the previous one. Removing
     * clickRunnable cancels a click that onSingleTapUp posted less than 250 ms earlier, so the
     * second tap of a double tap suppresses the first tap's click.
     */
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        CropImageView cropImageView = this.view;
        cropImageView.overScrolled = false;
        cropImageView.flingBlocked = false;
        cropImageView.hasRotated = false;
        cropImageView.removeCallbacks(cropImageView.clickRunnable);
        return false;
    }

    /**
     * Does nothing while flingBlocked is set, when neither axis is scrollable, or while
     * animRunnable runs. Otherwise it may snap the rotation, then sets up flingScroller so that
     * each axis travels at most the gap between image and crop edges, plus any overscroll.
     */
    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        CropImageView cropImageView = this.view;
        if (cropImageView.flingBlocked) {
            return false;
        }
        if ((cropImageView.scrollableX || cropImageView.scrollableY) && !cropImageView.animRunnable.isRunning) {
            // A velocity is zeroed when either image edge on that axis, after rounding, already
            // sits at or inside the crop edge.
            float flingX = (Math.round(cropImageView.imgRect.left) >= cropImageView.cropRect.left || Math.round(cropImageView.imgRect.right) <= cropImageView.cropRect.right) ? 0.0f : velocityX;
            float flingY = (Math.round(cropImageView.imgRect.top) >= cropImageView.cropRect.top || Math.round(cropImageView.imgRect.bottom) <= cropImageView.cropRect.bottom) ? 0.0f : velocityY;
            // Snap the rotation to the nearest multiple of 90 degrees.
            if (cropImageView.hasRotated || cropImageView.degrees % 90.0f != 0.0f) {
                // The cast truncates toward zero and the remainder keeps its sign: 140 gives 90 +
                // 90 = 180, 130 stays 90, and -140 gives -90 - 90 = -180.
                float snapDegrees = (int) ((cropImageView.degrees / 90.0f)) * 90;
                float remainder = cropImageView.degrees % 90.0f;
                if (remainder > 45.0f) {
                    snapDegrees += 90.0f;
                } else if (remainder < -45.0f) {
                    snapDegrees -= 90.0f;
                }
                ActivityActionRunnable runnable = cropImageView.animRunnable;
                int currentDegrees = (int) cropImageView.degrees;
                // The scroller animates from the current integer degrees, while degrees jumps to
                // the snapped value at once.
                runnable.rotateScroller.startScroll(currentDegrees, 0, ((int) snapDegrees) - currentDegrees, 0, runnable.imageView.animDuration);
                cropImageView.degrees = snapDegrees;
            }
            ActivityActionRunnable runnable2 = cropImageView.animRunnable;
            // A negative velocity starts at Integer.MAX_VALUE and moves down, so positions stay
            // non-negative; a positive one starts at 0.
            runnable2.lastFlingX = flingX < 0.0f ? Integer.MAX_VALUE : 0;
            int distanceX = (int) ((flingX > 0.0f ? Math.abs(runnable2.imageView.imgRect.left - runnable2.imageView.cropRect.left) : runnable2.imageView.imgRect.right - runnable2.imageView.cropRect.right));
            if (flingX < 0.0f) {
                distanceX = Integer.MAX_VALUE - distanceX;
            }
            // Travel is confined to the gap d: [0, d] for a positive velocity and [MAX_VALUE - d,
            // MAX_VALUE] for a negative one, after which distanceX is turned back into d. For
            // example, d = 300 flung left gives a minimum of MAX_VALUE - 300.
            int minX = flingX < 0.0f ? distanceX : 0;
            int maxX = flingX < 0.0f ? Integer.MAX_VALUE : distanceX;
            if (flingX < 0.0f) {
                distanceX = Integer.MAX_VALUE - minX;
            }
            runnable2.lastFlingY = flingY < 0.0f ? Integer.MAX_VALUE : 0;
            int distanceY = (int) ((flingY > 0.0f ? Math.abs(runnable2.imageView.imgRect.top - runnable2.imageView.cropRect.top) : runnable2.imageView.imgRect.bottom - runnable2.imageView.cropRect.bottom));
            if (flingY < 0.0f) {
                distanceY = Integer.MAX_VALUE - distanceY;
            }
            int minY = flingY < 0.0f ? distanceY : 0;
            int maxY = flingY < 0.0f ? Integer.MAX_VALUE : distanceY;
            if (flingY < 0.0f) {
                distanceY = Integer.MAX_VALUE - minY;
            }
            // A zero-velocity axis gets an empty range.
            if (flingX == 0.0f) {
                minX = 0;
                maxX = 0;
            }
            if (flingY == 0.0f) {
                minY = 0;
                maxY = 0;
            }
            // An axis gets flingOverScroll of overscroll only when its gap is at least twice that
            // value; with flingOverScroll 50, a gap of 80 gets none.
            runnable2.flingScroller.fling(runnable2.lastFlingX, runnable2.lastFlingY, (int) flingX, (int) flingY, minX, maxX, minY, maxY, Math.abs(distanceX) < runnable2.imageView.flingOverScroll * 2 ? 0 : runnable2.imageView.flingOverScroll, Math.abs(distanceY) < runnable2.imageView.flingOverScroll * 2 ? 0 : runnable2.imageView.flingOverScroll);
            return super.onFling(downEvent, moveEvent, velocityX, velocityY);
        }
        return false;
    }

    /**
     * Only forwards to longClickListener when one is set.
     */
    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        CropImageView cropImageView = this.view;
        if (cropImageView.longClickListener != null) {
            cropImageView.longClickListener.onLongClick(cropImageView);
        }
    }

    /**
     * distanceX and distanceY are the previous minus the current finger position, so the image
     * moves by their negation. On each axis the move is either clamped to keep the image over the
     * crop rectangle or, on the overscroll path, damped past the limits. The matrix is applied
     * once at the end, and returning true consumes the event.
     */
    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        CropImageView cropImageView = this.view;
        if (cropImageView.animRunnable.isRunning) {
            cropImageView.animRunnable.stop();
        }
        if (cropImageView.canTranslateX(distanceX)) {
            // With image left -20, crop left 0 and distanceX -50, the new left would be 30, so
            // distanceX becomes -20 and the left edge stops on the crop edge.
            if (distanceX < 0.0f && cropImageView.imgRect.left - distanceX > cropImageView.cropRect.left + 0.0f) {
                distanceX = cropImageView.imgRect.left - (cropImageView.cropRect.left + 0.0f);
            }
            if (distanceX > 0.0f && cropImageView.imgRect.right - distanceX < cropImageView.cropRect.right - 0.0f) {
                distanceX = cropImageView.imgRect.right - (cropImageView.cropRect.right - 0.0f);
            }
            cropImageView.animMatrix.postTranslate(-distanceX, 0.0f);
            cropImageView.translateX = (int) (cropImageView.translateX - distanceX);
        } else if (cropImageView.scrollableX || cropImageView.flingBlocked || cropImageView.overScrolled || !cropImageView.restrictScroll) {
            CropImageView.prepareOverScroll(cropImageView);
            boolean restricted = cropImageView.flingBlocked && cropImageView.restrictScroll;
            if (!restricted) {
                // Damp the movement the further the image is pulled past its limits.
                if (distanceX < 0.0f && cropImageView.imgRect.left - distanceX > cropImageView.limitRect.left + 0.0f) {
                    // The factor is |gap - overResistance| / overResistance, where gap is how far
                    // the edge is past limitRect: with overResistance 100, a gap of 40 gives 0.6
                    // and a gap of 0 gives 1.
                    distanceX *= Math.abs(Math.abs(cropImageView.imgRect.left - cropImageView.limitRect.left) - cropImageView.overResistance) / ((float) cropImageView.overResistance);
                }
                if (distanceX > 0.0f && cropImageView.imgRect.right - distanceX < cropImageView.limitRect.right - 0.0f) {
                    distanceX *= Math.abs(Math.abs(cropImageView.imgRect.right - cropImageView.limitRect.right) - cropImageView.overResistance) / ((float) cropImageView.overResistance);
                }
            }
            cropImageView.translateX = (int) (cropImageView.translateX - distanceX);
            cropImageView.animMatrix.postTranslate(-distanceX, 0.0f);
            // Keeps the rest of this gesture eligible for the overscroll path until onDown clears
            // it.
            cropImageView.overScrolled = true;
        }
        // The vertical axis repeats the same rules with the top and bottom edges.
        if (cropImageView.canTranslateY(distanceY)) {
            if (distanceY < 0.0f && cropImageView.imgRect.top - distanceY > cropImageView.cropRect.top + 0.0f) {
                distanceY = cropImageView.imgRect.top - (cropImageView.cropRect.top + 0.0f);
            }
            if (distanceY > 0.0f && cropImageView.imgRect.bottom - distanceY < cropImageView.cropRect.bottom - 0.0f) {
                distanceY = cropImageView.imgRect.bottom - (cropImageView.cropRect.bottom - 0.0f);
            }
            cropImageView.animMatrix.postTranslate(0.0f, -distanceY);
            cropImageView.translateY = (int) (cropImageView.translateY - distanceY);
        } else if (cropImageView.scrollableY || cropImageView.overScrolled || cropImageView.flingBlocked || !cropImageView.restrictScroll) {
            CropImageView.prepareOverScroll(cropImageView);
            boolean restricted = cropImageView.flingBlocked && cropImageView.restrictScroll;
            if (!restricted) {
                if (distanceY < 0.0f && cropImageView.imgRect.top - distanceY > cropImageView.limitRect.top + 0.0f) {
                    distanceY *= Math.abs(Math.abs(cropImageView.imgRect.top - cropImageView.limitRect.top) - cropImageView.overResistance) / ((float) cropImageView.overResistance);
                }
                if (distanceY > 0.0f && cropImageView.imgRect.bottom - distanceY < cropImageView.limitRect.bottom - 0.0f) {
                    distanceY *= Math.abs(Math.abs(cropImageView.imgRect.bottom - cropImageView.limitRect.bottom) - cropImageView.overResistance) / ((float) cropImageView.overResistance);
                }
            }
            cropImageView.animMatrix.postTranslate(0.0f, -distanceY);
            cropImageView.translateY = (int) (cropImageView.translateY - distanceY);
            cropImageView.overScrolled = true;
        }
        cropImageView.applyMatrix();
        return true;
    }

    /**
     * The click fires through clickRunnable after 250 ms unless the next tap's onDown removes it
     * first.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        CropImageView cropImageView = this.view;
        cropImageView.postDelayed(cropImageView.clickRunnable, 250L);
        return false;
    }
}
