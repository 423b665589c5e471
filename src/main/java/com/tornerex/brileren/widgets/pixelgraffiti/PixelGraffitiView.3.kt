package com.tornerex.brileren.widgets.pixelgraffiti

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils

/**
 * View for pixel drawing. It hit-tests touches against the template, text and transform boxes, and
 * passes cell size and translation on to every drawer in drawerList.
 */
class PixelGraffitiView(context: Context) : View(context), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    private var areaMaxX = 0
    private var areaMaxY = 0
    private var areaMinX = 0
    private var areaMinY = 0
    private var areaMoveLayer: CompactCanvas? = null
    private var currentLayerCopy: CompactCanvas? = null
    private var currentOffsetX = 0f
    private var currentOffsetY = 0f
    private lateinit var currentRevolveBitmap: Bitmap
    private lateinit var currentTransformBitmap: Bitmap
    private var measureHeight = 0
    private var measureWidth = 0
    private var pixelGridHeight = 0f
    private var pixelGridWidth = 0f
    private var templateMinX = 0
    private var templateMinY = 0
    private var textMinX = 0
    private var textMinY = 0
    private var transformMinX = 0
    private var transformMinY = 0
    private var translateX = 0f
    private var translateY = 0f
    private lateinit var viewUpdateListener: OnViewUpdateListener
    private var currentScale = 0f
    private var bigScale = 0f
    private var textMaxX = 0
    private var textMaxY = 0
    private var templateMaxX = 0
    private var templateMaxY = 0
    private val drawerList: List<GraffitiBaseViewDelegate>
    private var transformMaxX = 0
    private var transformMaxY = 0

    /**
     * Returns true when the touch falls in the template box, with both bounds inclusive. The point
     * is unscaled by one of three branches on currentScale and then divided by the cell size.
     */
    private fun pointInRectTemplateClick(eventX: Float, eventY: Float): Boolean { // 总共有几列，几行，用这个算出，某点的像素格点位于图纸的第几列第几行,可能有负数
        val denominatorX: Float

        // Only an exact 1f takes the plain branch. Any other value goes through a scale formula.
        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            // realTime is the zoom progress between 1 and bigScale. With bigScale 3 and
            // currentScale 2 it is 0.5. If bigScale is 1, this float division gives infinity.
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat(f_2.b(bigScale, 1.0f, measureHeight * realTime, 2f), currentOffsetY, relativeY, currentScale)
        }

        // toInt truncates toward zero, so a point between -1 and 0 cells lands in column 0,
        // together with the first real column.
        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        if (gridX in templateMinX..templateMaxX && gridY in templateMinY..templateMaxY) {
            return true
        }

        return false
    }

    /**
     * Same mapping as pointInRectTemplateClick, tested against the text box.
     */
    private fun pointInRectTextClick(eventX: Float, eventY: Float): Boolean { // 总共有几列，几行，用这个算出，某点的像素格点位于图纸的第几列第几行,可能有负数
        val denominatorX: Float

        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat(f_2.b(bigScale, 1.0f, measureHeight * realTime, 2f), currentOffsetY, relativeY, currentScale)
        }

        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        if (gridX in textMinX..textMaxX && gridY in textMinY..textMaxY) {
            return true
        }

        return false
    }

    /**
     * Same mapping, tested against the whole transform box.
     */
    private fun pointInRectWholeTransform(eventX: Float, eventY: Float): Boolean {
        val denominatorX: Float

        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat(f_2.b(bigScale, 1.0f, measureHeight * realTime, 2f), currentOffsetY, relativeY, currentScale)
        }

        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        if (gridX in transformMinX..transformMaxX && gridY in transformMinY..transformMaxY) {
            return true
        }

        return false
    }

    /**
     * Returns the transform corner near the touch: 1 min/min, 2 max/min, 3 max/max, 4 min/max, or
     * 0 for none. Each corner zone covers the 3×3 cells around that corner.
     */
    private fun pointInRectWholeTransformCorner(eventX: Float, eventY: Float): Int {
        val denominatorX: Float

        val x = if (currentScale < 1f) {
            denominatorX = pixelGridWidth
            val formulaX = eventX - translateX * currentScale
            AnimationUtils.solveScaleFloat(measureWidth.toFloat() - measureWidth.toFloat() * currentScale, 2f, formulaX, currentScale)
        } else if (currentScale == 1f) {
            denominatorX = pixelGridWidth
            eventX - translateX
        } else { // currentScale > 1
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorX = pixelGridWidth
            val relativeX = eventX - translateX * currentScale
            AnimationUtils.normalizeFloat((bigScale - 1) * (measureWidth * realTime) / 2, currentOffsetX, relativeX, currentScale)
        }

        val y: Float
        val denominatorY: Float
        if (currentScale < 1f) {
            val formulaY = eventY - translateY * currentScale
            y = AnimationUtils.solveFloatNested(measureHeight.toFloat(), currentScale, measureHeight.toFloat(), 2f, formulaY, currentScale)
            denominatorY = pixelGridHeight
        } else if (currentScale == 1f) {
            y = eventY - translateY

            denominatorY = pixelGridHeight
        } else {
            val realTime = (currentScale - 1) / (bigScale - 1)
            denominatorY = pixelGridHeight
            val relativeY = eventY - translateY * currentScale
            y = AnimationUtils.normalizeFloat(f_2.b(bigScale, 1.0f, measureHeight * realTime, 2f), currentOffsetY, relativeY, currentScale)
        }

        val gridX = (x / denominatorX).toInt()
        val gridY = (y / denominatorY).toInt()
        // Corners are tested in order. When the box spans two cells or fewer on an axis, the zones
        // overlap and the lower number wins. Example: with min (10,10) and max (20,30), cell
        // (21,29) gives 3.
        if (gridX in transformMinX - 1..transformMinX + 1 && gridY in transformMinY - 1..transformMinY + 1) {
            return 1
        } else if (gridX in transformMaxX - 1..transformMaxX + 1 && gridY in transformMinY - 1..transformMinY + 1) {
            return 2
        } else if (gridX in transformMaxX - 1..transformMaxX + 1 && gridY in transformMaxY - 1..transformMaxY + 1) {
            return 3
        } else if (gridX in transformMinX - 1..transformMinX + 1 && gridY in transformMaxY - 1..transformMaxY + 1) {
            return 4
        }

        return 0
    }

    /**
     * Drawers are updated before invalidate, so the next draw sees one consistent cell size.
     */
    private fun setPixelGridSize(pixelGridWidth: Float, pixelGridHeight: Float) {
        this.pixelGridWidth = pixelGridWidth
        this.pixelGridHeight = pixelGridHeight
        for (drawer in drawerList) {
            drawer.updatePixelGridSize(pixelGridWidth, pixelGridHeight)
        }

        invalidate()
    }

    /**
     * Drawers get the new translation before invalidate, for the same reason.
     */
    private fun setTranslate(translateX: Float, translateY: Float) {
        this.translateX = translateX
        this.translateY = translateY
        for (drawer in drawerList) {
            drawer.updateTranslateXY(translateX, translateY)
        }

        invalidate()
    }

    private fun startPanAnimate(x: Float, y: Float) {
        // With no listener set, the tap animation is skipped. Without this check, the lateinit
        // read would throw.
        if (this::viewUpdateListener.isInitialized) {
            viewUpdateListener.onSingleTapAnim(x, y)
        }
    }

    /**
     * Scales currentRevolveBitmap to the area span and copies it into a fresh areaMoveLayer.
     * Example: a 10-pixel-wide bitmap with areaMinX 0 and areaMaxX 40 scales by 4 to 40 pixels.
     */
    private fun transformAreaBitmap() {
        // Returning here keeps the scale computation from dividing by a zero width or height.
        if (currentRevolveBitmap.width == 0 || currentRevolveBitmap.height == 0) {
            return
        }
        val matrix = Matrix()

        val scaleX = (areaMaxX - areaMinX).toFloat() / currentRevolveBitmap.width
        val scaleY = (areaMaxY - areaMinY).toFloat() / currentRevolveBitmap.height
        matrix.postScale(scaleX, scaleY)
        val bitmap = Bitmap.createBitmap(currentRevolveBitmap, 0, 0, currentRevolveBitmap.width, currentRevolveBitmap.height, matrix, false)
        // areaMoveLayer is replaced even when the scaled bitmap is empty, so the old layer is
        // dropped before the early return.
        areaMoveLayer = CompactCanvas(bitmap.width, bitmap.height)
        if (bitmap.width == 0 || bitmap.height == 0) {
            return
        }
        for (x in 0 until bitmap.width) {
            for (y in 0 until bitmap.height) {
                // Pixels are written at areaMinX + x, so the layer uses grid coordinates, not
                // bitmap-local ones.
                areaMoveLayer?.setPixel(areaMinX + x, areaMinY + y, bitmap.getPixel(x, y))
            }
        }

        invalidate()
    }

    /**
     * Same scale-and-copy as transformAreaBitmap, from currentTransformBitmap into
     * currentLayerCopy, offset by transformMinX and transformMinY.
     */
    private fun transformBitmap() {
        val matrix = Matrix()

        val scaleX = (transformMaxX - transformMinX).toFloat() / currentTransformBitmap.width
        val scaleY = (transformMaxY - transformMinY).toFloat() / currentTransformBitmap.height
        matrix.postScale(scaleX, scaleY)
        val bitmap = Bitmap.createBitmap(currentTransformBitmap, 0, 0, currentTransformBitmap.width, currentTransformBitmap.height, matrix, false)
        currentLayerCopy = CompactCanvas(bitmap.width, bitmap.height)
        for (x in 0 until bitmap.width) {
            for (y in 0 until bitmap.height)
                currentLayerCopy?.setPixel(transformMinX + x, transformMinY + y, bitmap.getPixel(x, y))
        }

        invalidate()
    }

    companion object {
        private fun onScaleAnimationUpdate(pixelGraffitiView: PixelGraffitiView, it: ValueAnimator) {
            // The animator must produce Float values, or this cast throws ClassCastException.
            val value = it.animatedValue as Float
            pixelGraffitiView.setCurrentScale(value)

            // This reads the field after setCurrentScale, not the raw animated value. The offsets
            // only feed the mapping above scale 1, so clearing them below 1 makes a later zoom-in
            // start from zero offset.
            if (pixelGraffitiView.currentScale < 1f) {
                pixelGraffitiView.currentOffsetX = 0f
                pixelGraffitiView.currentOffsetY = 0f
            }

            pixelGraffitiView.invalidate()
        }

        /**
         * Same steps as onScaleAnimationUpdate.
         */
        private fun onFrameChangedAnimationUpdate(pixelGraffitiView: PixelGraffitiView, it: ValueAnimator) {
            val value = it.animatedValue as Float
            pixelGraffitiView.setCurrentScale(value)

            if (pixelGraffitiView.currentScale < 1f) {
                pixelGraffitiView.currentOffsetX = 0f
                pixelGraffitiView.currentOffsetY = 0f
            }

            pixelGraffitiView.invalidate()
        }
    }
}
