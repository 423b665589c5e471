package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Bitmap
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.brileren.ui.graffiti.tools.array2dOfInt
import kotlin.math.max
import kotlin.math.min

class PixelGraffitiView(context: Context) : View(context),
    ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    /**
     * 图层列表
     */
    var layerList: MutableList<GraffitiPreviewBean> = mutableListOf() // 图层列表

    /**
     * 记录当前图层0-n'
     */
    var currentLayerPosition = 0

    var bitmapList: List<Bitmap> = mutableListOf()

    var oldColor = 0

    /**
     * 当前图层数组
     */

    private var mCurrentLayerMap: CompactCanvas? = null
    /**
     * While mCurrentLayerMap is null, each read builds a new blank canvas of arrayWidthSize by
     * arrayHeightSize and does not store it, so separate reads never return the same object.
     */
    val currentLayerMap: CompactCanvas
        get() = mCurrentLayerMap ?: CompactCanvas(arrayWidthSize, arrayHeightSize)


    private lateinit var viewUpdateListener: OnViewUpdateListener

    /**
     * 当前工具
     */
    var paintType = 0
    var eraserColor = 0
    var gradientColor = 0

    //画笔大小
    var panSize = 0
    var eraserSize = 0

    //线性渐变
    var gradientDirection = 0
    var gradientType = 0
    var gradientStartColor = 0
    var gradientEndColor = 0

    //画笔模式 镜像还是翻转
    var drawMode = 0
    var mirrorDirection = 0

    var figureType = 0
    var currentOffsetX: Float = 0f
    var currentOffsetY: Float = 0f

    //贴图图案
    private var figureColorArray = arrayOf<IntArray>()

    //画布参数
    private var bgColor = 0
    fun getPixelBackgroundColor(): Int {
        return bgColor
    }


    // 当前像素动画帧动画 start ----------------------------

    var currentScale: Float = 0f
    private var currentLayerCopy: CompactCanvas? = null

    private var bigScale = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    private var varyStep = 0
    private var newLayerCopy: CompactCanvas? = null
    var measureHeight = 0
        private set
    var measureWidth = 0
        private set

    var arrayWidthSize = 0
        private set
    var arrayHeightSize = 0
        private set

    private var pixelGridWidth = 0f
    private var pixelGridHeight = 0f

    // 当前像素动画帧动画 end ----------------------------

    private var isOld = false
    private var varyType = 0
    private var textPreviewBitmap: Bitmap? = null
    private var textTemplatePreview: CompactCanvas? = null
    private var stickersPreview: CompactCanvas? = null

    var stickersMinX = 0
    var stickersMinY = 0
    var stickersMaxX = 0
    var stickersMaxY = 0
    var stickersDX = 0
    var stickersDY = 0
    var templateDX = 0

    var currentColor = 0
    var currentText = ""
    var fontColor = 0
    var fontSpeed = 0
    private var textFontSize = 0
    fun getFontSize(): Int {
        return textFontSize
    }

    var gradientTextStartColor = 0
    var gradientTextEndColor = 0

    /**
     * Order matters here. The working canvas is saved into a copy of the old layer's bean before
     * currentLayerPosition changes, otherwise edits to the outgoing layer would be lost.
     */
    fun clickLayer(position: Int) {
        val previousLayers = layerList[currentLayerPosition].copy()
        previousLayers.layer = currentLayerMap
        layerList[currentLayerPosition] = previousLayers
        currentLayerPosition = position
        val tempLayerInfo: CompactCanvas? = layerList[position].layer
        // The deep copy keeps later drawing from changing the stored layer until it is saved back.
        // A layer with no canvas leaves mCurrentLayerMap null, so currentLayerMap reads as blank.
        mCurrentLayerMap = if (tempLayerInfo != null) {
            tempLayerInfo.deepCopy()
        } else {
            null
        }
        getLayerHistoryProxy().updateCurrentAnim(layerList[position], "clickLayer")
        // A nonzero varyType is applied again so the newly selected layer picks up the same
        // variation state.
        varyType.takeIf { it != 0 }?.let {
            setVaryTypeChanged(it)
        }
        invalidate()
    }

    fun copyLayer(position: Int) {
        val previousLayers = layerList[position].copy()
        layerList.add(position, previousLayers.copy())
        // Inserting at position shifts that layer and all later ones up by one. The selection is
        // bumped to keep pointing at the same layer, e.g. current 2, copy at 1 gives current 3.
        if (currentLayerPosition >= position) {
            currentLayerPosition++
            layerList.getOrNull(currentLayerPosition)?.also {
                getLayerHistoryProxy().updateCurrentAnim(it, "copyLayer")
            }
        }
        invalidate()
    }

    fun clearLayer(position: Int) {
        val currentLayerBean = GraffitiPreviewBean(
            CompactCanvas(arrayWidthSize, arrayHeightSize), arrayWidthSize, arrayHeightSize
        )
        layerList[position] = currentLayerBean
        // Dropping the working canvas makes currentLayerMap read as a fresh blank canvas for the
        // cleared current layer.
        if (position == currentLayerPosition) {
            mCurrentLayerMap = null
        }
        // viewUpdateListener is lateinit. The isInitialized check stops an
        // UninitializedPropertyAccessException before a listener is set.
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onViewUpdate(position, layerList[position].layer)
        }
        invalidate()
    }

    fun deleteLayer(position: Int) {
        layerList.removeAt(position)
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onLayerSizeChanged(layerList.size)
        }
        invalidate()
    }

    /**
     * Maps the previous and the new touch point to grid cells with one of three formulas, for
     * scale below 1, exactly 1 or above 1. It then shifts currentLayerCopy by at most one cell. X
     * takes priority over Y when both change.
     */
    private fun updateWholeMove(x: Float, y: Float, x1: Float, y1: Float) {
        // 0f means no previous point, so a touch exactly at coordinate 0 is also treated as the
        // start of a drag.
        if (oldWholeMoveX == 0f) oldWholeMoveX = x
        if (oldWholeMoveY == 0f) oldWholeMoveY = y
        val dx: Int
        val dy: Int

        val moveX1: Int
        val moveY1: Int

        val moveX2: Int
        val moveY2: Int

        if (currentScale < 1f) {
            moveX1 = (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f,
                oldWholeMoveX - translateX * currentScale, currentScale
            ) / pixelGridWidth).toInt()
            moveY1 = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()
            dx = AnimationUtils.solveFloatNestedScaled(
                measureWidth.toFloat(),
                currentScale, measureWidth.toFloat(), 2f,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()
            dy = AnimationUtils.solveFloatNestedScaled(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()
            moveX2 = dx
            moveY2 = dy

        } else if (currentScale == 1f) {
            // At scale 1 a cell index is offset over cell size. For example translateX 0,
            // pixelGridWidth 10, old x 25 gives cell 2 and new x 31 gives cell 3, so dMoveX is 1.
            moveX1 = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
            moveY1 = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()

            dx = ((x1 - translateX) / pixelGridWidth).toInt()
            dy = ((y1 - translateY) / pixelGridHeight).toInt()

            moveX2 = dx
            moveY2 = dy

        } else {
            // s maps currentScale from the range 1..bigScale onto 0..1. For example bigScale 4 and
            // currentScale 2.5 give s = 0.5.
            val s = (currentScale - 1) / (bigScale - 1)
            moveX1 = (AnimationUtils.normalizeFloat(
                (bigScale - 1) * (measureWidth * s) / 2, currentOffsetX,
                oldWholeMoveX - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()
            val offsetScaleY = f_2.b(bigScale, 1f, measureHeight * s, 2f)
            moveY1 = (AnimationUtils.normalizeFloat(
                offsetScaleY, currentOffsetY, oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()

            moveX2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureWidth * s, 2f, currentOffsetX,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()

            moveY2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureHeight * s, 2f, currentOffsetY,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()

        }

        val dMoveX = moveX2 - moveX1
        val dMoveY = moveY2 - moveY1
        if (dMoveX > 0) {
            currentLayerCopy?.move(1, 0)
        } else if (dMoveX < 0) {
            currentLayerCopy?.move(-1, 0)
        } else if (dMoveY > 0) {
            currentLayerCopy?.move(0, 1)
        } else if (dMoveY < 0) {
            currentLayerCopy?.move(0, -1)
        }
        // Storing the new point means the next call measures only the step since this event.
        oldWholeMoveX = x1
        oldWholeMoveY = y1
        invalidate()
    }

    private var oldWholeMoveX = 0f
    private var oldWholeMoveY = 0f
    var transformMinX = 0
    var transformMinY = 0
    var transformMaxX = 0
    var transformMaxY = 0
    private var translateX = 0f
    private var translateY = 0f
    /**
     * Resizes or moves the transform box by one cell per call. The touch is mapped to cells the
     * same way as in updateWholeMove. A corner hit (1 to 4) moves the matching min/max bounds, and
     * a hit inside the box moves the whole box.
     */
    private fun updateWholeTransform(x: Float, y: Float, x1: Float, y1: Float) {
        if (oldWholeMoveX == 0f) oldWholeMoveX = x
        if (oldWholeMoveY == 0f) oldWholeMoveY = y
        val dx: Int
        val dy: Int

        var moveX1: Int
        var moveY1: Int

        val moveX2: Int
        val moveY2: Int

        if (currentScale < 1f) {
            moveX1 = (AnimationUtils.solveScaleFloat(
                measureWidth - measureWidth * currentScale, 2f,
                oldWholeMoveX - translateX * currentScale, currentScale
            ) / pixelGridWidth).toInt()
            moveY1 = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()
            dx = AnimationUtils.solveFloatNestedScaled(
                measureWidth.toFloat(),
                currentScale, measureWidth.toFloat(), 2f,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()
            dy = AnimationUtils.solveFloatNestedScaled(
                measureHeight.toFloat(),
                currentScale, measureHeight.toFloat(), 2f,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()
            moveX2 = dx
            moveY2 = dy
        } else if (currentScale == 1f) {
            moveX1 = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
            moveY1 = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()

            dx = ((x1 - translateX) / pixelGridWidth).toInt()
            dy = ((y1 - translateY) / pixelGridHeight).toInt()

            moveX2 = dx
            moveY2 = dy

        } else {
            val s = (currentScale - 1) / (bigScale - 1)
            moveX1 = (AnimationUtils.normalizeFloat(
                (bigScale - 1) * (measureWidth * s) / 2, currentOffsetX,
                oldWholeMoveX - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()
            val offsetScaleY = f_2.b(bigScale, 1f, measureHeight * s, 2f)
            moveY1 = (AnimationUtils.normalizeFloat(
                offsetScaleY, currentOffsetY, oldWholeMoveY - translateY * currentScale, currentScale
            ) / pixelGridHeight).toInt()

            moveX2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureWidth * s, 2f, currentOffsetX,
                x1 - translateX * currentScale, currentScale, pixelGridWidth
            ).toInt()

            moveY2 = AnimationUtils.scaleFloatChain(
                bigScale, 1f, measureHeight * s, 2f, currentOffsetY,
                y1 - translateY * currentScale, currentScale, pixelGridHeight
            ).toInt()

        }

        val dMoveX = moveX2 - moveX1
        val dMoveY = moveY2 - moveY1

        when (pointInRectWholeTransformCorner(x, y)) {
            1 -> {
                if (dMoveX > 0) {
                    // Min bounds stay at least one cell below the max bound and never below 0. Max
                    // bounds are clamped to 0..arrayWidthSize or 0..arrayHeightSize.
                    transformMinX++
                    transformMinX = min(transformMinX, transformMaxX - 1)
                } else if (dMoveX < 0) {
                    transformMinX--
                    transformMinX = max(transformMinX, 0)
                }
                if (dMoveY > 0) {
                    transformMinY++
                    transformMinY = min(transformMinY, transformMaxY - 1)
                } else if (dMoveY < 0) {
                    transformMinY--
                    transformMinY = max(transformMinY, 0)
                }
                transformBitmap()
            }

            2 -> {
                if (dMoveX > 0) {
                    transformMaxX++
                    transformMaxX = min(transformMaxX, arrayWidthSize)
                } else if (dMoveX < 0) {
                    transformMaxX--
                    transformMaxX = max(transformMaxX, 0)
                }
                if (dMoveY > 0) {
                    transformMinY++
                    transformMinY = min(transformMinY, transformMaxY - 1)
                } else if (dMoveY < 0) {
                    transformMinY--
                    transformMinY = max(transformMinY, 0)
                }
                transformBitmap()
            }

            3 -> {
                if (dMoveX > 0) {
                    transformMaxX++
                    transformMaxX = min(transformMaxX, arrayWidthSize)
                } else if (dMoveX < 0) {
                    transformMaxX--
                    transformMaxX = max(transformMaxX, 0)
                }
                if (dMoveY > 0) {
                    transformMaxY++
                    transformMaxY = min(transformMaxY, arrayHeightSize)
                } else if (dMoveY < 0) {
                    transformMaxY--
                    transformMaxY = max(transformMaxY, 0)
                }
                transformBitmap()
            }

            4 -> {
                if (dMoveX > 0) {
                    transformMinX++
                    transformMinX = min(transformMinX, transformMaxX - 1)
                } else if (dMoveX < 0) {
                    transformMinX--
                    transformMinX = max(transformMinX, 0)
                }
                if (dMoveY > 0) {
                    transformMaxY++
                    transformMaxY = min(transformMaxY, arrayHeightSize)
                } else if (dMoveY < 0) {
                    transformMaxY--
                    transformMaxY = max(transformMaxY, 0)
                }
                transformBitmap()
            }

            else -> { // MOVE WHOLE
                // The bounds and the layer copy move together, one axis per call, X first. The box
                // may slide until its min edge reaches the array size or its max edge reaches 0.
                if (pointInRectWholeTransform(x, y)) {
                    if (dMoveX > 0) {
                        if (transformMinX < arrayWidthSize) {
                            transformMinX++
                            transformMaxX++
                            currentLayerCopy?.move(1, 0)
                        }
                    } else if (dMoveX < 0) {
                        if (transformMaxX > 0) {
                            transformMinX--
                            transformMaxX--
                            currentLayerCopy?.move(-1, 0)
                        }
                    } else if (dMoveY > 0) {
                        if (transformMinY < arrayHeightSize) {
                            transformMinY++
                            transformMaxY++
                            currentLayerCopy?.move(0, 1)
                        }
                    } else if (dMoveY < 0) {
                        if (transformMaxY > 0) {
                            transformMinY--
                            transformMaxY--
                            currentLayerCopy?.move(0, -1)
                        }
                    }
                }
            }
        }

        oldWholeMoveX = x1
        oldWholeMoveY = y1
        invalidate()
    }

    /**
     * The deep copy keeps the snapshot independent of later moves on currentLayerCopy.
     */
    private fun varyAddStep() {
        newLayerCopy = currentLayerCopy?.deepCopy()
        varyStep = 1
    }

    /**
     * 添加图层
     */
    fun addLayer(layout: GraffitiPreviewBean) {
        // The new layer is inserted at the index returned by layerSize().
        addLayer(layerSize(), layout)
    }

    fun clearTextLayerArray() {
        invalidate()
    }

    fun clearTextPreviewBm() {
        textPreviewBitmap = null
        invalidate()
    }

    /**
     * Resets everything tied to the grid size: working canvas, previews, figure buffer, offsets,
     * scale and cell size. Old data of another size is not reused.
     */
    fun changeArraySize(widthSize: Int, heightSize: Int) {
        arrayWidthSize = widthSize
        arrayHeightSize = heightSize
        setArraySize(arrayWidthSize, arrayHeightSize)
        // The maximum zoom grows with width, e.g. 64 columns give bigScale 8.
        bigScale = widthSize / 8f
        mCurrentLayerMap = null
        textTemplatePreview = null
        stickersPreview = null

        figureColorArray = array2dOfInt(arrayWidthSize, arrayHeightSize)
        offsetX = 0f
        offsetY = 0f
        currentOffsetX = 0f
        currentOffsetY = 0f

        // 1.01f is above 1, so touch mapping takes the zoomed branch rather than the exact 1f
        // branch.
        currentScale = 1.01f
        // Cell size is view size over cell count, e.g. 640 px over 32 columns is 20f.
        setPixelGridSize(measureWidth / arrayWidthSize.toFloat(), measureHeight / arrayHeightSize.toFloat())

        isOld = false
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onLayerSizeChanged(arrayWidthSize, arrayHeightSize)
        }
        // The array size changed, so layout is requested again rather than only a redraw.
        requestLayout()
    }
}
