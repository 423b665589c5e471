package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils

/**
 * Canvas view that handles pinch-scale and gesture callbacks itself. The fields below hold the
 * viewport state that screen-to-cell mapping depends on.
 */
class PixelGraffitiView(context: Context) : View(context), ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {

    /**
     * 当前显示矩阵的位移（xy轴坐标）和幅度（缩放层级）
     */
    private var translateX = 0f
    private var translateY = 0f
    private var currentOffsetX = 0f
    private var currentOffsetY = 0f
    private var currentScale = 1f

    /**
     * 当前绘制图层的备份
     */
    private var currentLayerCopy: CompactCanvas? = null

    /**
     * 是否完成选区
     */
    private var isAreaSelectorFinish = false

    /**
     * 像素格子大小
     */
    private var pixelGridWidth = 0f
    private var pixelGridHeight = 0f

    /**
     * 界限
     */
    private var arrayWidthSize = 0
    private var arrayHeightSize = 0

    /**
     * 视图测量大小
     */
    private var measureWidth = 0
    private var measureHeight = 0

    // 选区的上限下限
    private var areaMinX = 0
    private var areaMinY = 0
    private var areaMaxX = 0
    private var areaMaxY = 0
    /**
     * Upper scale used with currentScale to get the zoom fraction in the above-1 branch.
     */
    private var bigScale = 0f //大的放大等级
    /**
     * Last touch used as the drag origin. 0 means no drag step has been recorded yet.
     */
    private var oldWholeMoveX = 0f
    private var oldWholeMoveY = 0f
    /**
     * Full-grid canvas that holds only the selected pixels. It is moved one cell at a time while
     * the selection is dragged.
     */
    private var areaMoveLayer: CompactCanvas? = null

    /**
     * Converts the gesture start point and the current touch point into grid cells, then rebuilds
     * the selection rectangle from them. Once isAreaSelectorFinish is set this does nothing at
     * all, not even invalidate().
     */
    private fun updateAreaRevolve(
        centerFixedX: Float,
        centerFixedY: Float,
        touchMoveX: Float,
        touchMoveY: Float
    ) {
        var oldViewPortX: Int
        var oldViewPortY: Int
        var nowViewportX: Int
        var nowViewportY: Int
        // Screen-to-cell mapping has three regimes: below 1, exactly 1, and above 1. All four
        // coordinates in one call must come from the same branch so they stay comparable.
        if (currentScale < 1.0) {
            // 小视图层次
            oldViewPortX =
                (AnimationUtils.solveScaleFloat(
                    measureWidth - currentScale * measureWidth,
                    2f,
                    centerFixedX - translateX * currentScale,
                    currentScale
                ) / pixelGridWidth).toInt()
            oldViewPortY = (AnimationUtils.solveFloatNested(
                measureHeight.toFloat(),
                currentScale,
                measureHeight.toFloat(),
                2f,
                centerFixedY - translateY * currentScale,
                currentScale
            ) / pixelGridHeight).toInt()
            nowViewportX =
                AnimationUtils.solveFloatNestedScaled(
                    measureWidth.toFloat(),
                    currentScale,
                    measureWidth.toFloat(),
                    2f,
                    touchMoveX - translateX * currentScale,
                    currentScale,
                    pixelGridWidth
                ).toInt()
            nowViewportY =
                AnimationUtils.solveFloatNestedScaled(
                    measureHeight.toFloat(),
                    currentScale,
                    measureHeight.toFloat(),
                    2f,
                    touchMoveY - translateY * currentScale,
                    currentScale,
                    pixelGridHeight
                ).toInt()
        } else if (currentScale == 1.0f) {
            // 注意 这里旧坐标是指 move前的坐标
            oldViewPortX = ((centerFixedX - translateX) / pixelGridWidth).toInt()
            oldViewPortY = ((centerFixedY - translateY) / pixelGridHeight).toInt()
            nowViewportX = ((touchMoveX - translateX) / pixelGridWidth).toInt()
            nowViewportY = ((touchMoveY - translateY) / pixelGridHeight).toInt()
        } else {
            // 大视图层次
            val changeRate = (currentScale - 1) / (bigScale - 1)
            oldViewPortX =
                (AnimationUtils.normalizeFloat(
                    ((changeRate * measureWidth) * (bigScale - 1)) / 2f,
                    currentOffsetX,
                    (centerFixedX - translateX * currentScale),
                    currentScale
                ) / pixelGridWidth).toInt()
            oldViewPortY =
                (AnimationUtils.normalizeFloat(
                    f_2.b(bigScale, 1f, changeRate * measureHeight, 2f),
                    currentOffsetY,
                    (centerFixedY - translateY * currentScale),
                    currentScale
                ) / pixelGridHeight).toInt()
            nowViewportX =
                AnimationUtils.scaleFloatChain(
                    bigScale,
                    1f,
                    changeRate * measureWidth,
                    2f,
                    currentOffsetX,
                    (touchMoveX - translateX * currentScale),
                    currentScale,
                    pixelGridWidth
                ).toInt()
            nowViewportY =
                AnimationUtils.scaleFloatChain(
                    bigScale,
                    1f,
                    changeRate * measureHeight,
                    2f,
                    currentOffsetY,
                    (touchMoveY - translateY * currentScale),
                    currentScale,
                    pixelGridHeight
                ).toInt()
        }
        if (!isAreaSelectorFinish) {
            // 在视口内部才进行移动
            if (oldViewPortX >= 0 && nowViewportX <= arrayWidthSize) {
                if (oldViewPortY >= 0 && nowViewportY <= arrayHeightSize) {
                    // The rectangle is normalised, so dragging up or left from the start point
                    // gives the same area as dragging down or right.
                    areaMinX = oldViewPortX.coerceAtMost(nowViewportX)
                    areaMinY = oldViewPortY.coerceAtMost(nowViewportY)
                    areaMaxX = oldViewPortX.coerceAtLeast(nowViewportX)
                    areaMaxY = oldViewPortY.coerceAtLeast(nowViewportY)
                    // 把当前区域的像素全部存起来，随着区域框的变动也随着变
                    areaMoveLayer = CompactCanvas(
                        currentLayerCopy?.width ?: arrayWidthSize,
                        currentLayerCopy?.height ?: arrayHeightSize
                    )
                    // The range is half-open, so column areaMaxX and row areaMaxY are not copied.
                    // If start and current cell are equal, nothing is copied.
                    for (i in areaMinX until areaMaxX) {
                        for (j in areaMinY until areaMaxY) {
                            areaMoveLayer?.setPixel(
                                i,
                                j,
                                currentLayerCopy?.getPixel(i, j) ?: Color.TRANSPARENT
                            )
                        }
                    }
                }
            }
            invalidate()
        }
    }

    /**
     * Before the selection is finished, this behaves like updateAreaRevolve. After that, one call
     * either moves a corner of the selection or shifts the whole selection, by at most one cell
     * per axis.
     */
    private fun updateAreaTransform(
        centerFixedX: Float,
        centerFixedY: Float,
        touchMoveX: Float,
        touchMoveY: Float
    ) {
        if (!isAreaSelectorFinish) {
            var oldViewPortX: Int
            var oldViewPortY: Int
            var nowViewportX: Int
            var nowViewportY: Int
            if (currentScale < 1.0) {
                // 小视图层次
                oldViewPortX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth - currentScale * measureWidth,
                        2f,
                        centerFixedX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY = (AnimationUtils.solveFloatNested(
                    measureHeight.toFloat(),
                    currentScale,
                    measureHeight.toFloat(),
                    2f,
                    centerFixedY - translateY * currentScale,
                    currentScale
                ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale,
                        measureWidth.toFloat(),
                        2f,
                        touchMoveX - translateX * currentScale,
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale,
                        measureHeight.toFloat(),
                        2f,
                        touchMoveY - translateY * currentScale,
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1.0f) {
                // 注意 这里旧坐标是指 move前的坐标
                oldViewPortX = ((centerFixedX - translateX) / pixelGridWidth).toInt()
                oldViewPortY = ((centerFixedY - translateY) / pixelGridHeight).toInt()
                nowViewportX = ((touchMoveX - translateX) / pixelGridWidth).toInt()
                nowViewportY = ((touchMoveY - translateY) / pixelGridHeight).toInt()
            } else {
                // 大视图层次
                val changeRate = (currentScale - 1) / (bigScale - 1)
                oldViewPortX =
                    (AnimationUtils.normalizeFloat(
                        ((changeRate * measureWidth) * (bigScale - 1)) / 2f,
                        currentOffsetX,
                        (centerFixedX - translateX * currentScale),
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY =
                    (AnimationUtils.normalizeFloat(
                        f_2.b(bigScale, 1f, changeRate * measureHeight, 2f),
                        currentOffsetY,
                        (centerFixedY - translateY * currentScale),
                        currentScale
                    ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureWidth,
                        2f,
                        currentOffsetX,
                        (touchMoveX - translateX * currentScale),
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureHeight,
                        2f,
                        currentOffsetY,
                        (touchMoveY - translateY * currentScale),
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            }
            // 在视口内部才进行移动
            if (oldViewPortX >= 0 && nowViewportX <= arrayWidthSize) {
                if (oldViewPortY >= 0 && nowViewportY <= arrayHeightSize) {
                    areaMinX = oldViewPortX.coerceAtMost(nowViewportX)
                    areaMinY = oldViewPortY.coerceAtMost(nowViewportY)
                    areaMaxX = oldViewPortX.coerceAtLeast(nowViewportX)
                    areaMaxY = oldViewPortY.coerceAtLeast(nowViewportY)
                    // 把当前区域的像素全部存起来，随着区域框的变动也随着变
                    areaMoveLayer = CompactCanvas(
                        currentLayerCopy?.width ?: arrayWidthSize,
                        currentLayerCopy?.height ?: arrayHeightSize
                    )
                    // Same half-open copy as in updateAreaRevolve. The layer is rebuilt on every
                    // valid move.
                    for (i in areaMinX until areaMaxX) {
                        for (j in areaMinY until areaMaxY) {
                            areaMoveLayer?.setPixel(
                                i,
                                j,
                                currentLayerCopy?.getPixel(i, j) ?: Color.TRANSPARENT
                            )
                        }
                    }
                }
            }
            invalidate()
        } else {
            // 如果选区完成，说明要进行拖动
            //　第一次拖动的时候记得把初始值给记录下来
            if (oldWholeMoveX == 0.0f) {
                oldWholeMoveX = centerFixedX
            }
            if (oldWholeMoveY == 0.0f) {
                oldWholeMoveY = centerFixedY
            }
            val oldViewPortX: Int
            val oldViewPortY: Int
            val nowViewportX: Int
            val nowViewportY: Int
            // While dragging, the "old" point is the previous event's touch (oldWholeMoveX/Y), not
            // the gesture start.
            if (currentScale < 1.0) {
                oldViewPortX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth - currentScale * measureWidth,
                        2f,
                        oldWholeMoveX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY = (AnimationUtils.solveFloatNested(
                    measureHeight.toFloat(),
                    currentScale,
                    measureHeight.toFloat(),
                    2f,
                    oldWholeMoveY - translateY * currentScale,
                    currentScale
                ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale,
                        measureWidth.toFloat(),
                        2f,
                        touchMoveX - translateX * currentScale,
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale,
                        measureHeight.toFloat(),
                        2f,
                        touchMoveY - translateY * currentScale,
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1.0f) {
                // 注意 这里旧坐标是指 move前的坐标
                oldViewPortX = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
                oldViewPortY = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()
                nowViewportX = ((touchMoveX - translateX) / pixelGridWidth).toInt()
                nowViewportY = ((touchMoveY - translateY) / pixelGridHeight).toInt()
            } else {
                // 大视图层次
                val changeRate = (currentScale - 1) / (bigScale - 1)
                oldViewPortX =
                    (AnimationUtils.normalizeFloat(
                        ((changeRate * measureWidth) * (bigScale - 1)) / 2f,
                        currentOffsetX,
                        (oldWholeMoveX - translateX * currentScale),
                        currentScale
                    ) / pixelGridWidth).toInt()
                oldViewPortY =
                    (AnimationUtils.normalizeFloat(
                        f_2.b(bigScale, 1f, changeRate * measureHeight, 2f),
                        currentOffsetY,
                        (oldWholeMoveY - translateY * currentScale),
                        currentScale
                    ) / pixelGridHeight).toInt()
                nowViewportX =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureWidth,
                        2f,
                        currentOffsetX,
                        (touchMoveX - translateX * currentScale),
                        currentScale,
                        pixelGridWidth
                    ).toInt()
                nowViewportY =
                    AnimationUtils.scaleFloatChain(
                        bigScale,
                        1f,
                        changeRate * measureHeight,
                        2f,
                        currentOffsetY,
                        (touchMoveY - translateY * currentScale),
                        currentScale,
                        pixelGridHeight
                    ).toInt()
            }
            // Only the sign of these deltas is used. Moving from cell 3 to cell 7 in one event
            // still changes the area by a single cell.
            val moveX = nowViewportX - oldViewPortX
            val moveY = nowViewportY - oldViewPortY
            // 判断触点命中了选区的哪个角
            when (pointInRectAreaTransformCorner(centerFixedX, centerFixedY)) {
                1 -> {
                    // 命中了左上角的边，则修改最小的xy
                    if (moveX > 0) {
                        // The min edge is kept at least one cell below the max, so the area never
                        // gets narrower than one cell. With min 4 and max 5, min stays 4.
                        areaMinX = (areaMinX + 1).coerceAtMost(areaMaxX - 1)
                    } else if (moveX < 0) {
                        areaMinX = (areaMinX - 1).coerceAtLeast(0)
                    }
                    if (moveY > 0) {
                        areaMinY = (areaMinY + 1).coerceAtMost(areaMaxY - 1)
                    } else if (moveY < 0) {
                        areaMinY = (areaMinY - 1).coerceAtLeast(0)
                    }
                    // The area bitmap is refreshed after every corner change, even when neither
                    // edge moved.
                    transformAreaBitmap()
                }
                2 -> {
                    // 右上角
                    if (moveX > 0) {
                        // The max edge is an exclusive bound, matching the `until` loops, so
                        // arrayWidthSize is the largest value it can take.
                        areaMaxX = (areaMaxX + 1).coerceAtMost(arrayWidthSize)
                    } else if (moveX < 0) {
                        areaMaxX = (areaMaxX - 1).coerceAtLeast(0)
                    }
                    if (moveY > 0) {
                        areaMinY = (areaMinY + 1).coerceAtMost(areaMaxY - 1)
                    } else if (moveY < 0) {
                        areaMinY = (areaMinY - 1).coerceAtLeast(0)
                    }
                    transformAreaBitmap()
                }
                3 -> {
                    // 右下角
                    if (moveX > 0) {
                        areaMaxX = (areaMaxX + 1).coerceAtMost(arrayWidthSize)
                    } else if (moveX < 0) {
                        areaMaxX = (areaMaxX - 1).coerceAtLeast(0)
                    }
                    if (moveY > 0) {
                        areaMaxY = (areaMaxY + 1).coerceAtMost(arrayHeightSize)
                    } else if (moveY < 0) {
                        areaMaxY = (areaMaxY - 1).coerceAtLeast(0)
                    }
                    transformAreaBitmap()
                }
                4 -> {
                    // 左下角
                    if (moveX > 0) {
                        areaMinX = (areaMinX + 1).coerceAtMost(areaMaxX - 1)
                    } else if (moveX < 0) {
                        areaMinX = (areaMinX - 1).coerceAtLeast(0)
                    }
                    if (moveY > 0) {
                        areaMaxY = (areaMaxY + 1).coerceAtMost(arrayHeightSize)
                    } else if (moveY < 0) {
                        areaMaxY = (areaMaxY - 1).coerceAtLeast(0)
                    }
                    transformAreaBitmap()
                }
                else -> {
                    // 从选区内部滑动，即区域移动
                    if (pointInRectArea(centerFixedX, centerFixedY)) {
                        // Horizontal movement wins. A vertical shift happens only in events where
                        // moveX is 0, so a diagonal drag moves only along x.
                        if (moveX > 0) {
                            // The area may shift right as long as its left edge is still below
                            // arrayWidthSize.
                            if (areaMinX < arrayWidthSize) {
                                areaMinX++
                                areaMaxX++
                                areaMoveLayer?.let {
                                    // The copied pixels are shifted together with the rectangle,
                                    // so the selection content follows the frame.
                                    it.move(1, 0)
                                }
                            }
                        } else if (moveX < 0) {
                            if (areaMaxX > 0) {
                                areaMinX--
                                areaMaxX--
                                areaMoveLayer?.let {
                                    it.move(-1, 0)
                                }
                            }
                        } else if (moveY > 0) {
                            if (areaMinY < arrayHeightSize) {
                                areaMinY++
                                areaMaxY++
                                areaMoveLayer?.let {
                                    it.move(0, 1)
                                }
                            }
                        } else if (moveY < 0) {
                            if (areaMaxY > 0) {
                                areaMinY--
                                areaMaxY--
                                areaMoveLayer?.let {
                                    it.move(0, -1)
                                }
                            }
                        }
                    }
                }
            }
            // The origin moves to the latest touch after every event, so the next moveX/moveY is
            // the step since the previous event, not since the gesture start.
            oldWholeMoveX = touchMoveX
            oldWholeMoveY = touchMoveY
            invalidate()
        }
    }
}
