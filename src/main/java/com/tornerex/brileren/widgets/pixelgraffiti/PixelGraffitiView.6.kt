package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData

class PixelGraffitiView(context: Context) : View(context),
    ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    private var currentColor = Color.BLACK
    private var oldColor = Color.BLACK
    private var eraserColor = Color.WHITE
    private var measureWidth = 0
    private var measureHeight = 0

    /**
     * This must stay within layerList's bounds, because the tap and drag paths index the list with
     * it directly.
     */
    var currentLayerPosition = 0
    private var layerList: MutableList<GraffitiPreviewBean> = mutableListOf()

    //当前图层地图
    private var mCurrentLayerMap: CompactCanvas? = null
    private var lastScrollX = 0f
    private var lastScrollY = 0f

    //目前绘制图像位移
    var translateX = 0f
    var translateY = 0f

    //图像中心在偏移时
    var currentOffsetX = 0f
    var currentOffsetY = 0f

    //当前画布的缩放比例
    var currentScale = 1f
        private set

    //最大放大比例
    private var bigScale = 0f

    //像素数组宽高
    private var arrayWidthSize = 0
    private var arrayHeightSize = 0

    //像素数组最小点位大小
    private var pixelGridWidth = 0f
    private var pixelGridHeight = 0f

    //像素颜色操作类型
    var drawMode = 0

    //绘制刷子画笔尺寸
    var panSize = 1

    //绘制笔触类型
    var paintType = 1
    private var isEyedropperTyoe = false

    //填充时需要绘制的点
    private var pointNeedsPaintList: MutableList<PixelPointData> = mutableListOf()

    //橡皮擦绘制大小
    var eraserSize = 1

    //对称绘制模式
    var mirrorDirection = 1

    //viewUpdateListener 用于更新view回调
    private var viewUpdateListener: OnViewUpdateListener? = null
    /**
     * This must be set before eyedropper mode is used. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentColorChangeListener: OnCurrentColorChangeListener
    /**
     * The proxy is created on the first history write, not when the view is constructed.
     */
    private val layerHistoryProxy: LayerHistoryProxy by lazy { LayerHistoryProxy(this) }

    private fun updateArray(x: Float, y: Float) {

        var indexX = 0
        var indexY = 0
        // Screen coordinates map to grid indices in three regimes: below 1, exactly 1 and above 1.
        // The equality test is an exact float comparison, so a scale a hair off 1 goes to one of
        // the other formulas.
        if (currentScale < 1.0f) {
            indexX =
                (AnimationUtils.solveScaleFloat(
                    measureWidth.toFloat() - measureWidth.toFloat() * currentScale,
                    2f,
                    x - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()

            indexY = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                y - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()

        } else if (currentScale == 1.0f) {
            // Example at scale 1: x = 75, translateX = 20 and pixelGridWidth = 10 give column 5.
            indexX = ((x - translateX) / pixelGridWidth).toInt()
            indexY = ((y - translateY) / pixelGridHeight).toInt()

        } else {

            // This is the fraction of the way from 1 to bigScale. For example, bigScale 5 and
            // currentScale 3 give 0.5. bigScale must be above 1 here, because at 1 the division
            // yields infinity.
            val leaveScale = (currentScale - 1.0f) / (bigScale - 1.0f)
            indexX = (AnimationUtils.normalizeFloat(
                (bigScale - 1.0f) * (measureWidth.toFloat() * leaveScale) / 2f,
                currentOffsetX,
                x - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()
            indexY = (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1.0f, measureHeight.toFloat() * leaveScale, 2f),
                currentOffsetY,
                y - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()
        }
        // Touches that map outside the grid are dropped here: nothing is painted, no history frame
        // is added and the view is not invalidated. Both index ranges are inclusive, 0 to size -
        // 1.
        if (indexX >= 0 && indexY >= 0) {
            if (indexX <= arrayWidthSize - 1 && indexY <= arrayHeightSize - 1) {
                // Eyedropper mode only reads a colour and paints nothing. It still reaches the
                // history step below.
                if (isEyedropperTyoe) {
                    currentColor =
                        if (mCurrentLayerMap == null) 0 else mCurrentLayerMap!!.getPixel(
                            indexX, indexY
                        )
                    // An empty (0) pixel is reported as white, the same colour the eraser writes.
                    if (currentColor == 0) currentColor = Color.WHITE
                    currentColorChangeListener.onCurrentColorChange(currentColor)
                } else {
                    // Any other drawMode, including 3, changes no pixel but still records history
                    // and invalidates.
                    when (drawMode) {
                        //笔触
                        0 -> {
                            startPanAnimate(x, y)
                            // Brush sizes cover these areas: 1 is the touched cell, 2 is a 2x2
                            // block with the touch at the top-left, 3 is the 3x3 block centred on
                            // it, and 4 is the 4x4 block from (x-1, y-1) to (x+2, y+2). Any other
                            // size paints nothing, but the animation still starts.
                            if (panSize == 1) {
                                updateColor(indexX, indexY, currentColor)
                            } else if (panSize == 2) {
                                updateColor(indexX, indexY, currentColor)
                                updateColor(indexX + 1, indexY + 1, currentColor)
                                updateColor(indexX + 1, indexY, currentColor)
                                updateColor(indexX, indexY + 1, currentColor)
                            } else if (panSize == 3) {
                                updateColor(indexX, indexY, currentColor)
                                updateColor(indexX + 1, indexY + 1, currentColor)
                                updateColor(indexX + 1, indexY, currentColor)
                                updateColor(indexX, indexY + 1, currentColor)

                                updateColor(indexX - 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY, currentColor)
                                updateColor(indexX, indexY - 1, currentColor)

                                updateColor(indexX + 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY + 1, currentColor)
                            } else if (panSize == 4) {
                                updateColor(indexX, indexY, currentColor)
                                updateColor(indexX + 1, indexY + 1, currentColor)
                                updateColor(indexX + 1, indexY, currentColor)
                                updateColor(indexX, indexY + 1, currentColor)

                                updateColor(indexX - 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY, currentColor)
                                updateColor(indexX, indexY - 1, currentColor)
                                updateColor(indexX + 1, indexY - 1, currentColor)
                                updateColor(indexX - 1, indexY + 1, currentColor)

                                updateColor(indexX + 2, indexY - 1, currentColor)
                                updateColor(indexX + 2, indexY, currentColor)
                                updateColor(indexX, indexY + 2, currentColor)
                                updateColor(indexX + 2, indexY + 1, currentColor)
                                updateColor(indexX + 2, indexY + 2, currentColor)
                                updateColor(indexX - 1, indexY + 2, currentColor)
                                updateColor(indexX + 1, indexY + 2, currentColor)
                            }
                        }
                        //橡皮
                        1 -> {
                            // The eraser uses the same footprints as the brush sizes, painted with
                            // eraserColor, which is white rather than transparent.
                            if (eraserSize == 1) {
                                updateColor(indexX, indexY, eraserColor)
                            } else if (eraserSize == 2) {
                                updateColor(indexX, indexY, eraserColor)
                                updateColor(indexX + 1, indexY + 1, eraserColor)
                                updateColor(indexX + 1, indexY, eraserColor)
                                updateColor(indexX, indexY + 1, eraserColor)
                            } else if (eraserSize == 3) {
                                updateColor(indexX, indexY, eraserColor)
                                updateColor(indexX + 1, indexY + 1, eraserColor)
                                updateColor(indexX + 1, indexY, eraserColor)
                                updateColor(indexX, indexY + 1, eraserColor)

                                updateColor(indexX - 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY, eraserColor)
                                updateColor(indexX, indexY - 1, eraserColor)

                                updateColor(indexX + 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY + 1, eraserColor)
                            } else if (eraserSize == 4) {
                                updateColor(indexX, indexY, eraserColor)
                                updateColor(indexX + 1, indexY + 1, eraserColor)
                                updateColor(indexX + 1, indexY, eraserColor)
                                updateColor(indexX, indexY + 1, eraserColor)

                                updateColor(indexX - 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY, eraserColor)
                                updateColor(indexX, indexY - 1, eraserColor)
                                updateColor(indexX + 1, indexY - 1, eraserColor)
                                updateColor(indexX - 1, indexY + 1, eraserColor)

                                updateColor(indexX + 2, indexY - 1, eraserColor)
                                updateColor(indexX + 2, indexY, eraserColor)
                                updateColor(indexX, indexY + 2, eraserColor)
                                updateColor(indexX + 2, indexY + 1, eraserColor)
                                updateColor(indexX + 2, indexY + 2, eraserColor)
                                updateColor(indexX - 1, indexY + 2, eraserColor)
                                updateColor(indexX + 1, indexY + 2, eraserColor)
                            }
                        }
                        //填充
                        2 -> {
                            // The list is reset for each fill, so points from an earlier fill are
                            // never repainted. currentColor is saved before updatePaint and
                            // restored after the gradient pass. The seed colour is 0 when there is
                            // no layer map.
                            pointNeedsPaintList = mutableListOf()
                            oldColor = currentColor
                            updatePaint(indexX, indexY, mCurrentLayerMap?.getPixel(indexX, indexY) ?: 0)
                            if (pointNeedsPaintList.size > 0) {
                                // With paintType 0, the fill is left as updatePaint produced it
                                // and no gradient pass runs.
                                if (paintType != 0) {
                                    updatePaintGradient(pointNeedsPaintList, indexX, indexY)
                                    currentColor = oldColor
                                }
                            }
                            viewUpdateListener?.updateEditMode()
                        }
                        //对称模式
                        4 -> {
                            when (mirrorDirection) {
                                //左右对称
                                1 -> {
                                    // A cell i mirrors to W - 1 - i. For i >= W / 2, |i - (W - 1)|
                                    // gives the same value. With W = 16, 3 maps to 12 and 12 maps
                                    // to 3. With odd W = 15, the middle cell 7 maps to itself and
                                    // is painted twice.
                                    if (indexX < (arrayWidthSize) / 2) {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX, indexY, currentColor
                                        )
                                    } else {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)), indexY, currentColor
                                        )
                                    }
                                }
                                //上下对称
                                2 -> {
                                    if (indexY < (arrayHeightSize) / 2) {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            indexX, (arrayHeightSize) - 1 - indexY, currentColor
                                        )
                                    } else {
                                        updateColor(indexX, indexY, currentColor)
                                        updateColor(
                                            indexX,
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    }
                                }
                                //四象限对称
                                3 -> {
                                    // Quadrant mode paints up to four cells: the touched cell, its
                                    // horizontal mirror, its vertical mirror and the diagonal
                                    // mirror. The four conditions below cover every
                                    // half-combination, so exactly one diagonal branch runs.
                                    updateColor(indexX, indexY, currentColor)
                                    if (indexX < (arrayWidthSize) / 2) {
                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX, indexY, currentColor
                                        )
                                    } else {

                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)), indexY, currentColor
                                        )
                                    }
                                    if (indexY < (arrayHeightSize) / 2) {

                                        updateColor(
                                            indexX, (arrayHeightSize) - 1 - indexY, currentColor
                                        )
                                    } else {

                                        updateColor(
                                            indexX,
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    }
                                    if (indexX < (arrayWidthSize) / 2 && indexY < (arrayHeightSize) / 2) {
                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX,
                                            (arrayHeightSize) - 1 - indexY,
                                            currentColor
                                        )
                                    } else if (indexX >= arrayWidthSize / 2 && indexY >= arrayHeightSize / 2) {
                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)),
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    } else if (indexX >= arrayWidthSize / 2 && indexY < arrayHeightSize / 2) {

                                        updateColor(
                                            Math.abs((indexX) - (arrayWidthSize - 1)),
                                            (arrayHeightSize) - 1 - indexY,
                                            currentColor
                                        )
                                    } else if (indexX < arrayWidthSize / 2 && indexY >= arrayHeightSize / 2) {

                                        updateColor(
                                            (arrayWidthSize) - 1 - indexX,
                                            Math.abs((indexY) - (arrayHeightSize - 1)),
                                            currentColor
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Every accepted tap replaces the current layer's map and pushes one history frame
                // tagged "updateArray". currentLayerPosition must index a valid entry whenever the
                // list is non-empty.
                if (layerList.size > 0) {
                    val bean = layerList[currentLayerPosition]
                    bean.layer = getCurrentLayerMap()
                    layerList[currentLayerPosition] = bean
                    layerHistoryProxy.addFrameHistory(bean, "updateArray")
                }
                invalidate()
            }
        }
    }

    private fun updateArrayScroll(
        lastDownX: Float,
        lastDownY: Float,
        nowMoveX: Float,
        nowMoveY: Float
    ) {

        var indexLastDownX = 0
        var indexLastDownY = 0
        var indexNowMoveX = 0
        var indexNowMoveY = 0
        if (currentScale < 1.0f) {
            indexLastDownX =
                (AnimationUtils.solveScaleFloat(
                    measureWidth.toFloat() - measureWidth.toFloat() * currentScale,
                    2f,
                    lastDownX - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()

            indexLastDownY = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                lastDownY - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()
            // These helpers take the grid cell size themselves and return an index directly, so no
            // division follows them.
            indexNowMoveX = (AnimationUtils.solveFloatNestedScaled(
                measureWidth.toFloat(),
                currentScale,
                measureWidth.toFloat(),
                2f,
                nowMoveX - translateX * currentScale,
                currentScale,
                pixelGridWidth
            )).toInt()

            indexNowMoveY = (AnimationUtils.solveFloatNestedScaled(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                nowMoveY - translateY * currentScale,
                currentScale,
                pixelGridHeight
            )).toInt()

        } else if (currentScale == 1.0f) {

            indexLastDownX = ((lastDownX - translateX) / pixelGridWidth).toInt()
            indexLastDownY = ((lastDownY - translateY) / pixelGridHeight).toInt()
            indexNowMoveX = ((nowMoveX - translateX) / pixelGridWidth).toInt()
            indexNowMoveY = ((nowMoveY - translateY) / pixelGridHeight).toInt()

        } else {

            val leaveScale = (currentScale - 1.0f) / (bigScale - 1.0f)
            indexLastDownX = (AnimationUtils.normalizeFloat(
                (bigScale - 1.0f) * (measureWidth.toFloat() * leaveScale) / 2f,
                currentOffsetX,
                lastDownX - translateX * currentScale,
                currentScale
            ) / pixelGridWidth).toInt()

            indexLastDownY = (AnimationUtils.normalizeFloat(
                f_2.b(bigScale, 1.0f, measureHeight.toFloat() * leaveScale, 2f),
                currentOffsetY,
                lastDownY - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()

            indexNowMoveX = (AnimationUtils.scaleFloatChain(
                bigScale,
                1.0f,
                measureWidth.toFloat() * leaveScale,
                2f,
                currentOffsetX,
                nowMoveX - translateX * currentScale,
                currentScale,
                pixelGridWidth
            )).toInt()

            indexNowMoveY = (AnimationUtils.scaleFloatChain(
                bigScale,
                1.0f,
                measureHeight.toFloat() * leaveScale,
                2f,
                currentOffsetY,
                nowMoveY - translateY * currentScale,
                currentScale,
                pixelGridHeight
            )).toInt()
        }
        // This gate tests only the start's lower bounds and the end's upper bounds, and it lets an
        // index equal the size through. Every cell is range-checked again inside the loops before
        // it is painted.
        if (indexLastDownX >= 0 && indexNowMoveX <= arrayWidthSize && indexLastDownY >= 0 && indexNowMoveY <= arrayHeightSize) {
            val min = Math.min(indexLastDownX, indexNowMoveX)
            val minY = Math.min(indexLastDownY, indexNowMoveY)
            val max = Math.max(indexLastDownX, indexNowMoveX)
            val maxY = Math.max(indexLastDownY, indexNowMoveY)
            // When both deltas have the same sign, the segment runs from (min, minY) to (max,
            // maxY). Otherwise it runs from (min, maxY) to (max, minY). Each case walks once per
            // column and once per row, so steep and shallow drags both leave no gaps. The upper
            // ends are exclusive. For example, (2,3) to (6,5) paints (2,3), (3,3), (4,4), (5,4)
            // and then (2,3), (4,4) again.
            if ((indexLastDownX >= indexNowMoveX && indexLastDownY >= indexNowMoveY) || (indexLastDownX <= indexNowMoveX && indexLastDownY <= indexNowMoveY)) {
                for (index in min until max) {
                    val ratio = (index - min).toFloat() / (max - min)
                    var yIndex =
                        (minY + ((ratio) * (maxY - minY))).toInt()
                    if ((max - min) == 0) {
                        yIndex = minY
                    }
                    if ((index >= 0 && index <= arrayWidthSize - 1 && yIndex >= 0 && yIndex <= arrayHeightSize - 1)) {
                        updateArrayScrollSingle(index, yIndex)
                        // The tap animation fires once per painted cell, always at the latest
                        // touch point, not at the cell.
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }

                }
                for (index in minY until maxY) {
                    var xIndex =
                        ((index - minY).toFloat() / (maxY - minY) * (max - min) + min).toInt()
                    if ((maxY - minY) == 0) {
                        xIndex = min
                    }
                    if ((xIndex >= 0 && xIndex <= arrayWidthSize - 1 && index >= 0 && index <= arrayHeightSize - 1)) {

                        updateArrayScrollSingle(xIndex, index)
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }
                }

            } else {
                // In this anti-diagonal walk, y falls from maxY as x rises from min.
                for (index in min until max) {
                    var yIndex =
                        (maxY - (maxY - minY) * ((index - min).toFloat() / (max - min))).toInt()
                    if ((max - min) == 0) {
                        yIndex = maxY
                    }
                    if ((index >= 0 && index <= arrayWidthSize - 1 && yIndex >= 0 && yIndex <= arrayHeightSize - 1)) {
                        updateArrayScrollSingle(index, yIndex)
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }
                }
                for (index in minY until maxY) {
                    var xIndex =
                        (max - (max - min) * ((index - minY).toFloat() / (maxY - minY))).toInt()
                    if ((maxY - minY) == 0) {
                        xIndex = max
                    }
                    if ((xIndex >= 0 && xIndex <= arrayWidthSize - 1 && index >= 0 && index <= arrayHeightSize - 1)) {

                        updateArrayScrollSingle(xIndex, index)
                        viewUpdateListener?.onSingleTapAnim(nowMoveX, nowMoveY)
                    }

                }


            }
            // The last scroll point is stored only when the gate above passed.
            lastScrollX = nowMoveX
            lastScrollY = nowMoveY
            // The layer is written back so the list holds the edited map, but this drag path adds
            // no history frame.
            if (layerList.size > 0) {

                layerList[currentLayerPosition] =
                    layerList[currentLayerPosition].apply { layer = getCurrentLayerMap() }

            }
            invalidate()
        }

    }

    /**
     * Brush footprints and mirrors can name cells past the grid edge, for example indexX - 1 at
     * column 0. Any exception from setColor is swallowed, so one bad cell never stops the rest of
     * a stroke. A null layer map paints nothing.
     */
    private fun updateColor(x: Int, y: Int, color: Int) {
        runCatching {
            mCurrentLayerMap?.setColor(x, y, color)
        }
    }

    private fun updatePaintGradient(
        pointNeedsPaintList: List<PixelPointData>, originalX: Int, originalY: Int
    ) {
        runCatching {
            // Only paintType 1 writes anything. Points whose targetColor is null are skipped.
            when (paintType) {
                1 -> {
                    for (point2 in pointNeedsPaintList) {
                        point2.targetColor?.let {
                            updateColor(point2.indexX, point2.indexY, it)
                        }
                    }
                }
            }
        }
    }


    interface OnViewUpdateListener {
        fun onSingleTapAnim(x: Float, y: Float)
        fun updateEditMode()
    }

    interface OnCurrentColorChangeListener {
        fun onCurrentColorChange(color: Int)
    }
}
