package com.tornerex.brileren.widgets.pixelgraffiti

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.LinearInterpolator

import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean

class PixelGraffitiView : View, ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {
    private var textPreviewBitmap: Bitmap? = null
    private var textMinX = 0
    private var textMinY = 0
    private var textMaxX = 0
    private var textMaxY = 0
    private var textDX = 0
    private var textDY = 0
    private var textTemplatePreview: CompactCanvas? = null
    private var stickersPreview: CompactCanvas? = null
    private var areaMinX = 0
    private var areaMinY = 0
    private var areaMaxX = 0
    private var areaMaxY = 0
    private var areaMoveLayer: CompactCanvas? = null
    private var newAreaMoveLayer: CompactCanvas? = null
    private var currentLayerCopy: CompactCanvas? = null
    private var oldLayerCopy: CompactCanvas? = null
    private var newLayerCopy: CompactCanvas? = null
    private var mCurrentLayerMap: CompactCanvas? = null
    private var currentLayerPosition = 0
    private var currentRevolveAngle = 0
    private var newAngle = 0
    private lateinit var currentRevolveBitmap: Bitmap
    private var isAreaSelectorFinish = false
    private var oldWholeMoveX = 0f
    private var oldWholeMoveY = 0f
    private var varyStep = 0
    private var varyType = 0
    private lateinit var viewUpdateListener: OnViewUpdateListener
    private var arrayWidthSize = 0
    private var arrayHeightSize = 0
    private var currentScale = 0f
    private var smallScale = 0f
    private var bigScale = 0f
    private var layerList: MutableList<GraffitiPreviewBean> = ArrayList()
    fun setVaryTypeChanged(type: Int) {
        // The step count resets only when the mode really changes; choosing the same mode again
        // keeps it, though the snapshots below are still retaken.
        if (type != varyType) varyStep = 0
        varyType = type
        when (varyType) {
            1 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                // oldLayerCopy is the state varyBack restores for this mode.
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
            }

            2 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
            }

            3 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
                // Bitmap.createBitmap throws for a zero width or height, so the array size must be
                // set before modes 3 and 4.
                currentRevolveBitmap =
                    Bitmap.createBitmap(arrayWidthSize, arrayHeightSize, Bitmap.Config.ARGB_8888)
                val bitmap = currentRevolveBitmap
                for (i in 0 until arrayWidthSize) 
                    for (j in 0 until arrayHeightSize) 
                        // A missing layer leaves every pixel 0, transparent in ARGB_8888.
                        bitmap.setPixel(i, j, mCurrentLayerMap?.getPixel(i, j) ?: 0)
                
                
                currentRevolveAngle = 0
            }

            4 -> {
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
                transformMinX = 0
                transformMinY = 0
                // The transform box starts as the whole array; max values equal the size, one past
                // the last pixel.
                transformMaxX = arrayWidthSize
                transformMaxY = arrayHeightSize
                currentTransformBitmap =
                    Bitmap.createBitmap(transformMaxX, transformMaxY, Bitmap.Config.ARGB_8888)
                for (i in 0 until arrayWidthSize) 
                    for (j in 0 until arrayHeightSize) {
                        val pixel = mCurrentLayerMap?.getPixel(i, j) ?: 0
                        currentLayerCopy?.setPixel(i, j, pixel)
                        currentTransformBitmap.setPixel(i, j, pixel)
                    }
                
                
            }

            5, 6, 7, 8 -> {
                // Only mode 7 resets the angle; modes 5, 6 and 8 reset the selection alone.
                if (varyType == 7) currentRevolveAngle = 0
                areaMinX = 0
                areaMinY = 0
                areaMaxX = 0
                areaMaxY = 0
                areaMoveLayer = null
                currentLayerCopy = mCurrentLayerMap?.deepCopy()
                oldLayerCopy = mCurrentLayerMap?.deepCopy()
                // The zeroed bounds make an empty selection until a new area is finished.
                isAreaSelectorFinish = false
            }

            else -> {}
        }
        invalidate()
    }

    private lateinit var currentTransformBitmap: Bitmap
    private var transformMinX = 0
    private var transformMinY = 0
    private var transformMaxX = 0
    private var transformMaxY = 0
    fun startScaleAnim() {
        val anim: ValueAnimator
        // Snaps the scale back into the range from smallScale to bigScale; a scale already inside
        // it settles at 1.01.
        if (currentScale > bigScale) {
            anim = ValueAnimator.ofFloat(currentScale, bigScale)
        } else if (currentScale < smallScale) {
            anim = ValueAnimator.ofFloat(currentScale, smallScale)
        } else anim = ValueAnimator.ofFloat(currentScale, 1.01f)
        anim.duration = 200
        anim.startDelay = 0
        anim.repeatCount = 0
        anim.repeatMode = ValueAnimator.RESTART
        anim.interpolator = LinearInterpolator()
        val scaleAnimUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            currentScale = animation.animatedValue as Float
            invalidate()
        }
        anim.addUpdateListener(scaleAnimUpdateListener)
        anim.start()
    }

    fun startFrameChangedAnim() {
        val anim: ValueAnimator
        // Dips to 0.75 and returns to 1.01 over 500 ms, so a frame change shows as a brief shrink.
        anim = ValueAnimator.ofFloat(currentScale, 0.75f, 1.01f)
        anim.duration = 500
        anim.startDelay = 0
        anim.repeatCount = 0
        anim.repeatMode = ValueAnimator.RESTART
        anim.interpolator = LinearInterpolator()
        val scaleAnimUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            currentScale = animation.animatedValue as Float
            invalidate()
        }
        anim.addUpdateListener(scaleAnimUpdateListener)
        anim.start()
    }

    fun stepForward() {
        // A null from the history means no later step; the list and layer stay unchanged.
        val next = layerHistoryProxy.next() ?: return
        for (i in layerList.indices) 
            layerList[i].isCheck = currentLayerPosition == i
        
        layerList[currentLayerPosition] = next
        mCurrentLayerMap = next.layer
        viewUpdateListener.onStepNext(currentLayerPosition, layerList, mCurrentLayerMap)
        invalidate()
    }

    fun stepRevoke() {
        // A null means nothing left to revoke; nothing changes.
        val revoke = layerHistoryProxy.revoke() ?: return
        layerList[currentLayerPosition] = revoke
        for (i in layerList.indices) 
            // isCheck is true only for the entry at currentLayerPosition.
            layerList[i].isCheck = currentLayerPosition == i
        
        mCurrentLayerMap = revoke.layer
        viewUpdateListener.onStepRevoke(currentLayerPosition, layerList, mCurrentLayerMap)
        invalidate()
    }

    fun textMaxX(): Int {
        return textMaxX
    }

    fun textMaxY(): Int {
        return textMaxY
    }

    fun textMinX(): Int {
        return textMinX
    }

    fun textMinY(): Int {
        return textMinY
    }

    fun updateStickerTemplatePreview(currentStickerPreview: CompactCanvas?) {
        stickersPreview = currentStickerPreview
        invalidate()
    }

    fun updateTextMinMaxRect(minX: Int, minY: Int, maxX: Int, maxY: Int) {
        textMinX = minX
        textMinY = minY
        textMaxX = maxX
        textMaxY = maxY
        // The width is kept in step with the bounds, so min 2 and max 10 give textDX 8.
        textDX = maxX - minX
        textDY = maxY - minY
        invalidate()
    }

    fun updateTextMinMaxRectF(minX: Int, minY: Int, width: Int, height: Int) {
        textMinX = minX
        textMinY = minY
        // Takes a size rather than a corner: min 2 with width 8 gives max 10.
        textMaxX = minX + width
        textMaxY = minY + height
        textDX = width
        textDY = height
        invalidate()
    }

    fun updateTextMinMaxX(minX: Int, maxX: Int) {
        textMinX = minX
        textMaxX = maxX
        textDX = maxX - minX
        invalidate()
    }

    fun updateTextMinMaxY(minY: Int, maxY: Int) {
        textMinY = minY
        textMaxY = maxY
        textDY = maxY - minY
        invalidate()
    }

    fun updateTextPreviewBm(textBitmap: Bitmap?) {
        textPreviewBitmap = textBitmap
        invalidate()
    }

    fun updateTextTemplatePreview(templatePreview: CompactCanvas?) {
        textTemplatePreview = templatePreview
        invalidate()
    }

    // Restores the layer as it was before the last vary step
    fun varyBack() {
        // Only runs after at least one vary step; a fresh mode has nothing to undo.
        if (varyStep < 1) return
        mCurrentLayerMap = oldLayerCopy?.deepCopy()
        currentLayerCopy = oldLayerCopy?.deepCopy()
        when (varyType) {
            3 -> {
                currentRevolveAngle = 0
            }
            4 -> {
                transformMinX = 0
                transformMinY = 0
                transformMaxX = arrayWidthSize
                transformMaxY = arrayHeightSize
                currentTransformBitmap =
                    Bitmap.createBitmap(transformMaxX, transformMaxY, Bitmap.Config.ARGB_8888)
                for (i in 0 until arrayWidthSize) {
                    for (j in 0 until arrayHeightSize) {
                        val pixel = mCurrentLayerMap?.getPixel(i, j) ?: 0
                        currentLayerCopy?.setPixel(i, j, pixel)
                        currentTransformBitmap.setPixel(i, j, pixel)
                    }
                }
            }
            5, 6, 7, 8 -> {
                // The area bounds are half-open, so min 2 and max 5 visit columns 2, 3 and 4; an
                // all-zero selection visits nothing. Only non-zero pixels inside the array are
                // copied into newAreaMoveLayer, which varyNext then takes as the whole layer.
                for (i in areaMinX until areaMaxX) {
                    for (j in areaMinY until areaMaxY) {
                        if (i >= 0 && j >= 0 && i < arrayWidthSize && j < arrayHeightSize) {
                            val pixel: Int =
                                areaMoveLayer?.getPixel(i, j) ?: 0
                            if (pixel != 0) newAreaMoveLayer?.setPixel(i, j, pixel )
                        }
                    }
                }
                if (varyType == 7) currentRevolveAngle = 0
                areaMinX = 0
                areaMinY = 0
                areaMaxX = 0
                areaMaxY = 0
                areaMoveLayer = null
                isAreaSelectorFinish = false
            }

            else -> {}
        }
        if (::viewUpdateListener.isInitialized) viewUpdateListener.onViewUpdate(
            currentLayerPosition,
            currentLayerMap
        )
        // Setting -1 blocks a second varyBack, which needs at least 1, and opens varyNext, which
        // needs below 0, so undo and redo alternate one step at a time.
        varyStep = -1
        invalidate()
    }

    fun varyFinishClick() {
        val isAreaVary =
            varyType == 5 || varyType == 6 || varyType == 7 || varyType == 8
        // Without a current layer, the result starts from a blank canvas of the array size before
        // currentLayerCopy is laid over it.
        val destination: CompactCanvas = mCurrentLayerMap?.deepCopy()
            ?: CompactCanvas(arrayWidthSize, arrayHeightSize)
        currentLayerCopy?.let { destination.putAll(it.getPixelMap()) }
        // Each entry is read as x, y and colour; colour 0 counts as empty and is dropped, so it
        // never clears a pixel underneath.
        var allPixels: List<IntArray>? = areaMoveLayer?.getAllPixels()
            ?.filter { bean ->
                return@filter bean[2] != 0
            }
        // Area modes keep only pixels inside the half-open selection; every other mode applies all
        // non-zero pixels of areaMoveLayer.
        if (isAreaVary) {
            if (allPixels != null) {
                allPixels = allPixels.filter { bean: IntArray ->
                    bean[0] >= areaMinX &&
                            bean[1] >= areaMinY &&
                            bean[0] < areaMaxX &&
                            bean[1] < areaMaxY
                }
            }
        }
        if (allPixels != null) {
            for (pixel in allPixels) {
                destination.setPixel( pixel[0], pixel[1], pixel[2])
            }
        }
        val frameBean = layerList[currentLayerPosition]
        frameBean.layer = destination
        layerList[currentLayerPosition] = frameBean
        // The finished layer becomes one history entry, so stepRevoke undoes the whole vary
        // session at once.
        layerHistoryProxy.addFrameHistory(frameBean, "varyCancelClick")
        mCurrentLayerMap = destination
        if (::viewUpdateListener.isInitialized) viewUpdateListener.onViewUpdate(
            currentLayerPosition,
            destination
        )
        isAreaSelectorFinish = false
        oldWholeMoveX = 0f
        oldWholeMoveY = 0f
        currentLayerCopy = null
        currentRevolveAngle = 0
        transformMinX = 0
        transformMinY = 0
        // The transform box returns to the full array for the next session.
        transformMaxX = arrayWidthSize
        transformMaxY = arrayHeightSize
        areaMinX = 0
        areaMinY = 0
        areaMaxX = 0
        areaMaxY = 0
        areaMoveLayer = null
        // Type 0 leaves vary mode, so later calls to varyBack or varyNext act on no mode-specific
        // state.
        varyType = 0
        updateStepList()
        invalidate()
    }

    // Re-applies the vary step that varyBack undid
    fun varyNext() {
        if (varyStep >= 0) return
        mCurrentLayerMap = newLayerCopy?.deepCopy()
        currentLayerCopy = newLayerCopy?.deepCopy()
        when (varyType) {
            3 -> {
                currentRevolveAngle = newAngle
            }

            4 -> {
                transformMinX = 0
                transformMinY = 0
                transformMaxX = arrayWidthSize
                transformMaxY = arrayHeightSize
                currentTransformBitmap =
                    Bitmap.createBitmap(transformMaxX, transformMaxY, Bitmap.Config.ARGB_8888)
                for (i in 0 until arrayWidthSize) {
                    for (j in 0 until arrayHeightSize) {
                        val pixel: Int =
                            mCurrentLayerMap?.getPixel(i, j) ?: 0
                        currentLayerCopy?.setPixel(i, j, pixel)
                        currentTransformBitmap.setPixel(i, j, pixel)
                    }
                }
            }

            5, 6, 7, 8 -> {
                if (varyType == 7) currentRevolveAngle = newAngle
                areaMinX = 0
                areaMinY = 0
                areaMaxX = 0
                areaMaxY = 0
                areaMoveLayer = null
                mCurrentLayerMap = newAreaMoveLayer?.deepCopy()
                currentLayerCopy = newAreaMoveLayer?.deepCopy()
                isAreaSelectorFinish = false
            }

            else -> {}
        }
        if (::viewUpdateListener.isInitialized) viewUpdateListener.onViewUpdate(
            currentLayerPosition,
            currentLayerMap
        )
        // Set to 1 so varyBack may run again and a second varyNext returns early.
        varyStep = 1
        invalidate()
    }
}
