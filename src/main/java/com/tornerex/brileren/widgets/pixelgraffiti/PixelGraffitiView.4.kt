package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import kotlin.math.max
import kotlin.math.min

class PixelGraffitiView(context: Context?) : View(context), ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {

    /**
     * False while the selection box is still being drawn, so each drag redefines it. True once the
     * box is fixed, so drags that start inside it move it.
     */
    private var isAreaSelectorFinish = false


    /**
     * Cell coordinates of the area. The min values are inclusive and the max values exclusive: min
     * 2 and max 5 cover cells 2, 3 and 4.
     */
    private var areaMinX = 0
    private var areaMinY = 0
    private var areaMaxX = 0
    private var areaMaxY = 0  //小框的在画布中的四个角的坐标
    private var measureWidth = 0
    private var measureHeight = 0  //画布的尺寸


    private var translateX = 0f    //画布在控件上的偏移值
    private var translateY = 0f

    private var pixelGridWidth = 0f
    private var pixelGridHeight = 0f  //每个小格子的大小
    /**
     * The layer that selected pixels are read from. When it is null, every copied pixel is 0.
     */
    private var currentLayerCopy: CompactCanvas? = null

    private var areaMoveLayer: CompactCanvas? = null   //把大框框中的内容先取过放在这


    private var arrayWidthSize = 0
    private var arrayHeightSize = 0  //每一行上的格子数和每一列上的格子数

    private var currentScale = 0f
    private var bigScale = 0f  //保存在当前画布上的缩放比例

    private var currentOffsetX = 0f
    private var currentOffsetY = 0f  //保存在当前画布上的偏移值
    /**
     * Last drag point seen while moving the area. A value of 0f stands for "no previous point".
     */
    private var oldWholeMoveX = 0f
    private var oldWholeMoveY = 0f


    /**
     * 重新设置大框中的内容
     *
     */
    private fun updateAreaCopy(onCreateX: Float, onCreatY: Float, onDragX: Float, onDragY: Float) {
        if (!isAreaSelectorFinish) {
            val startX: Int
            val endX: Int
            val startY: Int
            val endY: Int
            // Each zoom range maps screen positions to cells differently. The test against 1f is
            // exact, so a scale only close to 1 takes one of the other two branches.
            if (currentScale < 1) {
                // toInt() truncates toward zero, so a position between -1 and 0 cells becomes cell
                // 0 and passes the startX >= 0 check. While pixelGridWidth is still 0, the
                // division gives Infinity or NaN. toInt() turns these into Int.MAX_VALUE or 0.
                startX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth.toFloat() - measureWidth * currentScale,
                        2f,
                        onCreateX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale, measureWidth.toFloat(), 2f,
                        onDragX - translateX * currentScale, currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.solveFloatNested(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onDragY - translateY * currentScale, currentScale, pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1f) {
                // At scale 1, translateX * currentScale equals translateX, so no helper is needed.
                // For example, a touch at 130 with translate 10 and cell width 20 gives cell 6.
                startX =
                    ((onCreateX - translateX) / pixelGridWidth).toInt()
                endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                startY =
                    ((onCreatY - translateY) / pixelGridHeight).toInt()
                endY = ((onDragY - translateY) / pixelGridHeight).toInt()
            } else {
                // Places currentScale between 1 and bigScale. With currentScale 2 and bigScale 3,
                // this gives 0.5.
                val smallerScale = (currentScale - 1) / (bigScale - 1)
                startX =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1) * (measureWidth * smallerScale) / 2,
                        currentOffsetX, onCreateX - translateX * currentScale, currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureWidth * smallerScale, 2f,
                        currentOffsetX, onDragX - translateX * currentScale,
                        currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.normalizeFloat(
                        f_2.b(bigScale, 1f, measureHeight * smallerScale, 2f),
                        currentOffsetY, onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureHeight * smallerScale, 2f,
                        currentOffsetY, onDragY - translateY * currentScale,
                        currentScale, pixelGridHeight
                    ).toInt()
            }
            // Only the lower bound of the start cell and the upper bound of the end cell are
            // tested. When the test fails, the previous area and areaMoveLayer stay unchanged, but
            // the view still redraws.
            if (startX >= 0 && endX <= arrayWidthSize && startY >= 0 && endY <= arrayHeightSize) {
                areaMinX = min(startX, endX)
                areaMinY = min(startY, endY)
                areaMaxX = max(startX, endX)
                areaMaxY = max(startY, endY)
                // A new full-size canvas is built on every call so that pixels from an earlier
                // selection do not carry over. Selected pixels keep their own grid coordinates
                // rather than being moved to the origin.
                areaMoveLayer =
                    CompactCanvas(currentLayerCopy?.width ?: arrayWidthSize, currentLayerCopy?.height ?: arrayHeightSize)
                // The ranges are half-open. Equal start and end cells give an empty area, and
                // nothing is copied.
                for (x in areaMinX until areaMaxX) {
                    for (y in areaMinY until areaMaxY) {
                        areaMoveLayer?.setPixel(x, y, currentLayerCopy?.getPixel(x, y) ?: 0)
                    }
                }
            }
            invalidate()
        } else {
            // Drags that start outside the current area are ignored and cause no redraw.
            if (pointInRectArea(onCreateX, onCreatY)) {
                // The first move is measured from the touch-down point. A previous drag point
                // lying exactly at 0 is also treated as unset and replaced by the touch-down
                // point.
                if (oldWholeMoveX == 0f) oldWholeMoveX = onCreateX
                if (oldWholeMoveY == 0f) oldWholeMoveY = onCreatY
                val endX: Int
                val endY: Int
                val oldEndX: Int
                val oldEndY: Int
                if (currentScale < 1) {
                    // The previous drag point goes through the same mapping as the current one.
                    // This keeps dx and dy in cell units for the active zoom range.
                    oldEndX =
                        (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() - measureWidth * currentScale,
                            2f,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.solveFloatNested(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            oldWholeMoveY - translateY * currentScale, currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.solveFloatNestedScaled(
                            measureWidth.toFloat(),
                            currentScale, measureWidth.toFloat(), 2f,
                            onDragX - translateX * currentScale, currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.solveFloatNestedScaled(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            onDragY - translateY * currentScale, currentScale, pixelGridHeight
                        ).toInt()
                } else if (currentScale == 1f) {
                    oldEndX = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
                    oldEndY = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()
                    endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                    endY = ((onDragY - translateY) / pixelGridHeight).toInt()
                } else {
                    val smallerScale =
                        (currentScale - 1) / (bigScale - 1)
                    oldEndX =
                        (AnimationUtils.normalizeFloat(
                            (bigScale - 1) * (measureWidth * smallerScale) / 2,
                            currentOffsetX,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.normalizeFloat(
                            f_2.b(bigScale, 1f, measureHeight * smallerScale, 2f),
                            currentOffsetY,
                            oldWholeMoveY - translateY * currentScale,
                            currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureWidth * smallerScale, 2f,
                            currentOffsetX, onDragX - translateX * currentScale,
                            currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureHeight * smallerScale, 2f,
                            currentOffsetY, onDragY - translateY * currentScale,
                            currentScale, pixelGridHeight
                        ).toInt()
                }
                // Only the sign of dx and dy is used, so the area moves at most one cell per axis
                // on each call. If the finger crosses three cells in one event, the area still
                // moves one cell. The other two cells are lost, because oldWholeMove is then set
                // to the current point.
                val dx = endX - oldEndX
                val dy = endY - oldEndY
                if (dx > 0) {
                    // The area may move right while areaMinX < arrayWidthSize, so its left edge
                    // can reach arrayWidthSize. It may move left while areaMaxX > 0, so its right
                    // edge can reach 0.
                    if (areaMinX < arrayWidthSize) {
                        areaMinX += 1
                        areaMaxX += 1

                        // The layer is shifted by the same single cell as the bounds so that the
                        // copied pixels stay inside the box.
                        areaMoveLayer?.move(1, 0)

                    }
                } else if (dx < 0) {
                    if (areaMaxX > 0) {
                        areaMinX -= 1
                        areaMaxX -= 1

                        areaMoveLayer?.move(-1, 0)
                    }
                }
                // The Y axis follows the same one-cell rule as X and is handled independently, so
                // a diagonal drag can move one cell on both axes in one call.
                if (dy > 0) {
                    if (areaMinY < arrayHeightSize) {
                        areaMinY += 1
                        areaMaxY += 1

                        areaMoveLayer?.move(0, 1)
                    }
                } else if (dy < 0) {
                    if (areaMaxY > 0) {
                        areaMinY -= 1
                        areaMaxY -= 1

                        areaMoveLayer?.move(0, -1)
                    }
                }
                // Storing the current point makes the next call measure only the movement made
                // since this event.
                oldWholeMoveX = onDragX
                oldWholeMoveY = onDragY
                invalidate()
            }
        }
    }

    /**
     * Runs the same steps as updateAreaCopy: it rebuilds and copies the area before the selection
     * is finished, and moves it one cell per axis afterwards.
     */
    private fun updateAreaMove(onCreateX: Float, onCreatY: Float, onDragX: Float, onDragY: Float) {
        if (!isAreaSelectorFinish) {
            val startX: Int
            val endX: Int
            val startY: Int
            val endY: Int
            if (currentScale < 1) {
                startX =
                    (AnimationUtils.solveScaleFloat(
                        measureWidth.toFloat() - measureWidth * currentScale,
                        2f,
                        onCreateX - translateX * currentScale,
                        currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.solveFloatNestedScaled(
                        measureWidth.toFloat(),
                        currentScale, measureWidth.toFloat(), 2f,
                        onDragX - translateX * currentScale, currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.solveFloatNested(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.solveFloatNestedScaled(
                        measureHeight.toFloat(),
                        currentScale, measureHeight.toFloat(), 2f,
                        onDragY - translateY * currentScale, currentScale, pixelGridHeight
                    ).toInt()
            } else if (currentScale == 1f) {
                startX =
                    ((onCreateX - translateX) / pixelGridWidth).toInt()
                endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                startY =
                    ((onCreatY - translateY) / pixelGridHeight).toInt()
                endY = ((onDragY - translateY) / pixelGridHeight).toInt()
            } else {
                val smallerScale = (currentScale - 1) / (bigScale - 1)
                startX =
                    (AnimationUtils.normalizeFloat(
                        (bigScale - 1) * (measureWidth * smallerScale) / 2,
                        currentOffsetX, onCreateX - translateX * currentScale, currentScale
                    ) / pixelGridWidth).toInt()
                endX =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureWidth * smallerScale, 2f,
                        currentOffsetX, onDragX - translateX * currentScale,
                        currentScale, pixelGridWidth
                    ).toInt()
                startY =
                    (AnimationUtils.normalizeFloat(
                        f_2.b(bigScale, 1f, measureHeight * smallerScale, 2f),
                        currentOffsetY, onCreatY - translateY * currentScale, currentScale
                    ) / pixelGridHeight).toInt()
                endY =
                    AnimationUtils.scaleFloatChain(
                        bigScale, 1f, measureHeight * smallerScale, 2f,
                        currentOffsetY, onDragY - translateY * currentScale,
                        currentScale, pixelGridHeight
                    ).toInt()
            }
            // The same bounds test as in updateAreaCopy applies. A rejected drag leaves the area
            // unchanged but still redraws.
            if (startX >= 0 && endX <= arrayWidthSize && startY >= 0 && endY <= arrayHeightSize) {
                areaMinX = min(startX, endX)
                areaMinY = min(startY, endY)
                areaMaxX = max(startX, endX)
                areaMaxY = max(startY, endY)
                areaMoveLayer =
                    CompactCanvas(currentLayerCopy?.width ?: arrayWidthSize, currentLayerCopy?.height ?: arrayHeightSize)
                for (x in areaMinX until areaMaxX) {
                    for (y in areaMinY until areaMaxY) {
                        areaMoveLayer?.setPixel(x, y, currentLayerCopy?.getPixel(x, y) ?: 0)
                    }
                }
            }
            invalidate()
        } else {
            if (pointInRectArea(onCreateX, onCreatY)) {
                // 0f again means "no previous point", so the first move is measured from the
                // touch-down point.
                if (oldWholeMoveX == 0f) oldWholeMoveX = onCreateX
                if (oldWholeMoveY == 0f) oldWholeMoveY = onCreatY
                val endX: Int
                val endY: Int
                val oldEndX: Int
                val oldEndY: Int
                if (currentScale < 1) {
                    oldEndX =
                        (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() - measureWidth * currentScale,
                            2f,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.solveFloatNested(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            oldWholeMoveY - translateY * currentScale, currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.solveFloatNestedScaled(
                            measureWidth.toFloat(),
                            currentScale, measureWidth.toFloat(), 2f,
                            onDragX - translateX * currentScale, currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.solveFloatNestedScaled(
                            measureHeight.toFloat(),
                            currentScale, measureHeight.toFloat(), 2f,
                            onDragY - translateY * currentScale, currentScale, pixelGridHeight
                        ).toInt()
                } else if (currentScale == 1f) {
                    oldEndX = ((oldWholeMoveX - translateX) / pixelGridWidth).toInt()
                    oldEndY = ((oldWholeMoveY - translateY) / pixelGridHeight).toInt()
                    endX = ((onDragX - translateX) / pixelGridWidth).toInt()
                    endY = ((onDragY - translateY) / pixelGridHeight).toInt()
                } else {
                    val smallerScale = (currentScale - 1) / (bigScale - 1)
                    oldEndX =
                        (AnimationUtils.normalizeFloat(
                            (bigScale - 1) * (measureWidth * smallerScale) / 2,
                            currentOffsetX,
                            oldWholeMoveX - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    oldEndY =
                        (AnimationUtils.normalizeFloat(
                            f_2.b(bigScale, 1f, measureHeight * smallerScale, 2f),
                            currentOffsetY,
                            oldWholeMoveY - translateY * currentScale,
                            currentScale
                        ) / pixelGridHeight).toInt()
                    endX =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureWidth * smallerScale, 2f,
                            currentOffsetX, onDragX - translateX * currentScale,
                            currentScale, pixelGridWidth
                        ).toInt()
                    endY =
                        AnimationUtils.scaleFloatChain(
                            bigScale, 1f, measureHeight * smallerScale, 2f,
                            currentOffsetY, onDragY - translateY * currentScale,
                            currentScale, pixelGridHeight
                        ).toInt()
                }
                // As in updateAreaCopy, only the sign of dx and dy is used, so the area moves at
                // most one cell per axis on each call.
                val dx = endX - oldEndX
                val dy = endY - oldEndY
                if (dx > 0) {
                    if (areaMinX < arrayWidthSize) {
                        areaMinX += 1
                        areaMaxX += 1

                        areaMoveLayer?.move(1, 0)

                    }
                } else if (dx < 0) {
                    if (areaMaxX > 0) {
                        areaMinX -= 1
                        areaMaxX -= 1

                        areaMoveLayer?.move(-1, 0)
                    }
                }
                if (dy > 0) {
                    if (areaMinY < arrayHeightSize) {
                        areaMinY += 1
                        areaMaxY += 1

                        areaMoveLayer?.move(0, 1)
                    }
                } else if (dy < 0) {
                    if (areaMaxY > 0) {
                        areaMinY -= 1
                        areaMaxY -= 1

                        areaMoveLayer?.move(0, -1)
                    }
                }
                oldWholeMoveX = onDragX
                oldWholeMoveY = onDragY
                invalidate()
            }
        }
    }

}
