package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.PathUtils
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.brileren.ui.graffiti.tools.array2dOfInt
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Pixel canvas view that turns touches into grid-cell edits on mCurrentLayerMap and figure
 * previews in figureColorArray, and also listens for scale and gesture events.
 */
class PixelGraffitiView(context: Context) :
    View(context),
    ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {

    /**
     * Target of pen, eraser and fill writes. While it is null, those writes do nothing, and the
     * flood fill never gets past its starting cell because getPixel never matches.
     */
    private var mCurrentLayerMap: CompactCanvas? = null
    /**
     * Used only when currentScale is above 1, as the extra shift in the zoomed touch-to-cell
     * conversion.
     */
    private var currentOffsetX = 0f //记录当前X轴偏移量
    private var currentOffsetY = 0f //记录当前Y轴偏移量
    private lateinit var viewUpdateListener: OnViewUpdateListener

    //View的宽，单位px
    private var measureWidth: Int = 0

    //View的高，单位px
    private var measureHeight: Int = 0

    //单个图块宽，单位px
    private var pixelGridWidth = 0f

    //单个图块高，单位px
    private var pixelGridHeight = 0f

    private var translateX = 0f

    private var translateY = 0f

    /**
     * Three touch-to-cell conversions depend on this value: below 1, exactly 1, and above 1.
     * Exactly 1 is a plain float comparison.
     */
    private var currentScale = 1f

    //当前绘制填充颜色
    private var currentColor = 0

    //当前橡皮擦颜色
    private var eraserColor = 0

    //图块“颜色数组”的行
    private var arrayHeightSize: Int = 0

    //图块“颜色数组”的列
    private var arrayWidthSize: Int = 0

    var figureType = 0

    var drawMode = 0

    /**
     * Read by the fill: 0 means filling a region that already has currentColor does nothing; any
     * other value switches currentColor to gradientColor first.
     */
    var paintType = 2

    private var varyType = 0

    /**
     * Preview layer for figures, indexed [column][row] (x first). updateFigure rebuilds it on
     * every call, so only the latest figure is kept.
     */
    private var figureColorArray: Array<IntArray> = arrayOf()

    /**
     * Each cell the fill visits is added with the colour it had before the fill.
     */
    private var pointNeedsPaintList: MutableList<PixelPointData> = mutableListOf()

    //渐变填充时的一个参数
    var gradientColor = 0

    var panSize = 1

    var eraserSize = 1

    /**
     * Upper end of the zoom range, used to get scaleRatio. At currentScale 2 it gives (2 - 1) / (3
     * - 1) = 0.5. It must not be 1, or that division fails.
     */
    private var bigScale = 3f

    //根据手指扫过的区域增加像素值（实时图块）
    private fun updateArrayScrollSingle(x: Int, y: Int) {
        // 0 is pen and 1 is eraser. Any other mode paints nothing from a swipe.
        when (drawMode) {

            // 画笔
            0 -> {
                // Brush footprints: 1 is the touched cell; 2 is a 2x2 block extending right and
                // down; 3 is a 3x3 block centred on the cell; 4 is the 4x4 block from x-1..x+2 and
                // y-1..y+2. Any other size paints nothing.
                when (panSize) {
                    1 -> updateColor(x, y, currentColor)
                    2 -> {
                        updateColor(x, y, currentColor)
                        updateColor(x + 1, y + 1, currentColor)
                        updateColor(x + 1, y, currentColor)
                        updateColor(x, y + 1, currentColor)
                    }
                    3 -> {
                        updateColor(x, y, currentColor)
                        updateColor(x + 1, y + 1, currentColor)
                        updateColor(x + 1, y, currentColor)
                        updateColor(x, y + 1, currentColor)
                        updateColor(x - 1, y - 1, currentColor)
                        updateColor(x - 1, y, currentColor)
                        updateColor(x, y - 1, currentColor)
                        updateColor(x + 1, y - 1, currentColor)
                        updateColor(x - 1, y + 1, currentColor)
                    }
                    4 -> {
                        updateColor(x, y, currentColor)
                        updateColor(x + 1, y + 1, currentColor)
                        updateColor(x + 1, y, currentColor)
                        updateColor(x, y + 1, currentColor)
                        updateColor(x - 1, y - 1, currentColor)
                        updateColor(x - 1, y, currentColor)
                        updateColor(x, y - 1, currentColor)
                        updateColor(x + 1, y - 1, currentColor)
                        updateColor(x - 1, y + 1, currentColor)
                        updateColor(x + 2, y - 1, currentColor)
                        updateColor(x + 2, y, currentColor)
                        updateColor(x, y + 2, currentColor)
                        updateColor(x + 2, y + 1, currentColor)
                        updateColor(x + 2, y + 2, currentColor)
                        updateColor(x - 1, y + 2, currentColor)
                        updateColor(x + 1, y + 2, currentColor)
                    }
                }
            }

            // 橡皮擦
            1 -> {
                when (eraserSize) {
                    1 -> updateColor(x, y, eraserColor)
                    2 -> {
                        updateColor(x, y, eraserColor)
                        updateColor(x + 1, y + 1, eraserColor)
                        updateColor(x + 1, y, eraserColor)
                        updateColor(x, y + 1, eraserColor)
                    }
                    3 -> {
                        updateColor(x, y, eraserColor)
                        updateColor(x + 1, y + 1, eraserColor)
                        updateColor(x + 1, y, eraserColor)
                        updateColor(x, y + 1, eraserColor)
                        updateColor(x - 1, y - 1, eraserColor)
                        updateColor(x - 1, y, eraserColor)
                        updateColor(x, y - 1, eraserColor)
                        updateColor(x + 1, y - 1, eraserColor)
                        updateColor(x - 1, y + 1, eraserColor)
                    }
                    4 -> {
                        updateColor(x, y, eraserColor)
                        updateColor(x + 1, y + 1, eraserColor)
                        updateColor(x + 1, y, eraserColor)
                        updateColor(x, y + 1, eraserColor)
                        updateColor(x - 1, y - 1, eraserColor)
                        updateColor(x - 1, y, eraserColor)
                        updateColor(x, y - 1, eraserColor)
                        updateColor(x + 1, y - 1, eraserColor)
                        updateColor(x - 1, y + 1, eraserColor)
                        updateColor(x + 2, y - 1, eraserColor)
                        updateColor(x + 2, y, eraserColor)
                        updateColor(x, y + 2, eraserColor)
                        updateColor(x + 2, y + 1, eraserColor)
                        updateColor(x + 2, y + 2, eraserColor)
                        updateColor(x - 1, y + 2, eraserColor)
                        updateColor(x + 1, y + 2, eraserColor)
                    }
                }
            }
        }
    }

    //根据手指扫过的区域增加像素值（静态图块）
    private fun updateColor(x: Int, y: Int, mColor: Int) {
        if (varyType == 0) {
            // Cells off the grid are skipped without error, so a brush can overlap the edge and
            // only the inside part is painted.
            if ((x in 0..(arrayWidthSize - 1)) && (y in 0..(arrayHeightSize - 1))) {
                // The test is on the colour value, so a pen colour equal to eraserColor also
                // writes 0.
                if (mColor == eraserColor) {
                    mCurrentLayerMap?.setPixel(x, y, 0)
                } else {
                    mCurrentLayerMap?.setPixel(x, y, mColor)
                }
                // The listener gets the colour for the current mode, not mColor. Mode 4 reports
                // currentColor, and other modes report nothing.
                if (::viewUpdateListener.isInitialized) {
                    if (drawMode == 0) {
                        viewUpdateListener.onEditModePaint(x, y, currentColor)
                    } else if (drawMode == 1) {
                        viewUpdateListener.onEditModePaint(x, y, eraserColor)
                    } else if (drawMode == 4) {
                        viewUpdateListener.onEditModePaint(x, y, currentColor)
                    }
                }
            }
        }
    }

    //图形
    private fun updateFigure(firstDownX: Float, firstDownY: Float, lastUpX: Float, lastUpY: Float) {
        // Starts from a fresh array, so the previous preview is dropped even if this figure ends
        // up empty.
        figureColorArray = array2dOfInt(arrayWidthSize, arrayHeightSize)

        var firstDownLocationX = 0
        var firstDownLocationY = 0
        var lastUpLocationX = 0
        var lastUpLocationY = 0

        if (currentScale < 1) {
            val scaledDownX = AnimationUtils.unscaleFromCenter(measureWidth - measureWidth * currentScale, 2f, firstDownX - translateX * currentScale, currentScale)
            firstDownLocationX = (scaledDownX / pixelGridWidth).toInt()
            val scaledDownY = AnimationUtils.unscaleFromScaledCenter(measureHeight, currentScale, measureHeight, 2f, firstDownY - translateY * currentScale, currentScale)
            lastUpLocationX = AnimationUtils.unscaleFromScaledCenterToGrid(measureWidth, currentScale, measureWidth, 2f, lastUpX - translateX * currentScale, currentScale, pixelGridWidth).toInt()
            lastUpLocationY = AnimationUtils.unscaleFromScaledCenterToGrid(measureHeight, currentScale, measureHeight, 2f, lastUpY - translateY * currentScale, currentScale, pixelGridHeight).toInt()
            firstDownLocationY = (scaledDownY / pixelGridHeight).toInt()
        } else if (currentScale == 1f) {
            // Truncation toward zero maps touches up to one cell left of or above the grid to cell
            // 0. For example, touch 250, translate 10, cell width 24 gives cell 10.
            firstDownLocationX = ((firstDownX - translateX) / pixelGridWidth).toInt()
            firstDownLocationY = ((firstDownY - translateY) / pixelGridHeight).toInt()
            lastUpLocationX = ((lastUpX - translateX) / pixelGridWidth).toInt()
            lastUpLocationY = ((lastUpY - translateY) / pixelGridHeight).toInt()
        } else {
            //当前缩放在1与bigScale之间的比例
            val scaleRatio = (currentScale - 1f) / (bigScale - 1f)
            val scaledDownX = AnimationUtils.unscaleWithOffset((bigScale - 1f) * (measureWidth * scaleRatio) / 2f, currentOffsetX, firstDownX - translateX * currentScale, currentScale)
            val offsetBaseY = PathUtils.scaleDifference(bigScale, 1f, measureHeight * scaleRatio, 2f)
            val scaledDownY = AnimationUtils.unscaleWithOffset(offsetBaseY, currentOffsetY, firstDownY - translateY * currentScale, currentScale)
            lastUpLocationX = AnimationUtils.unscaleWithScaledOffsetToGrid(bigScale, 1f, measureWidth * scaleRatio, 2f, currentOffsetX, lastUpX - translateX * currentScale, currentScale, pixelGridWidth).toInt()
            lastUpLocationY = AnimationUtils.unscaleWithScaledOffsetToGrid(bigScale, 1f, measureHeight * scaleRatio, 2f, currentOffsetY, lastUpY - translateY * currentScale, currentScale, pixelGridHeight).toInt()
            firstDownLocationX = (scaledDownX / pixelGridWidth).toInt()
            firstDownLocationY = (scaledDownY / pixelGridHeight).toInt()
        }

        //终点可能在起点的左方或上方，先取出范围的最小值和最大值
        var minX = min(firstDownLocationX, lastUpLocationX)
        var minY = min(firstDownLocationY, lastUpLocationY)
        var maxX = max(firstDownLocationX, lastUpLocationX)
        var maxY = max(firstDownLocationY, lastUpLocationY)

        if (minX < 0) {
            minX = 0
        }
        if (minY < 0) {
            minY = 0
        }
        if (maxX >= arrayWidthSize) {
            maxX = arrayWidthSize - 1
        }
        if (maxY >= arrayHeightSize) {
            maxY = arrayHeightSize - 1
        }
        when (figureType) {
            // 矩形边框
            1 -> {
                for (i in minX..maxX) {
                    if (i < arrayWidthSize) {
                        if (minY < arrayHeightSize && maxY < arrayHeightSize) {
                            figureColorArray[i][minY] = currentColor
                            figureColorArray[i][maxY] = currentColor
                        }
                    }
                }
                for (j in minY..maxY) {
                    if (j < arrayHeightSize) {
                        if (minX < arrayWidthSize && maxX < arrayWidthSize) {
                            figureColorArray[minX][j] = currentColor
                            figureColorArray[maxX][j] = currentColor
                        }
                    }
                }
            }

            // 实心矩形
            2 -> {
                for (i in minX..maxX) {
                    for (j in minY..maxY) {
                        if ((i < arrayWidthSize) && (j < arrayHeightSize)) {
                            figureColorArray[i][j] = currentColor
                        }
                    }
                }
            }

            // 3：圆形边框，4：实心圆
            3, 4 -> {
                // The circle's diameter is the longer side of the dragged box, and its radius is
                // tempBase / 2 with integer division. For example, minX 2 and maxX 8 give middleX
                // 5 and radius 3.
                val figureWidth = maxX - minX
                val tempBase = if (
                    figureWidth >= maxY - minY
                ) {
                    figureWidth
                } else {
                    maxY - minY
                }

                val middleX = minX + figureWidth / 2
                val middleY = minY + figureWidth / 2
                // These four axis points are set separately because the quadrant loops below skip
                // cells where i == middleX or j == middleY.
                if (figureType == 3) {
                    if (((middleX - tempBase / 2) in 0..(arrayWidthSize - 1)) &&
                        (middleY in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX - tempBase / 2][middleY] = currentColor
                    }
                    if ((middleX in 0..(arrayWidthSize - 1)) &&
                        ((middleY - tempBase / 2) in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX][middleY - tempBase / 2] = currentColor
                    }
                    if (((middleX + tempBase / 2) in 0..(arrayWidthSize - 1)) &&
                        (middleY in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX + tempBase / 2][middleY] = currentColor
                    }
                    if ((middleX in 0..(arrayWidthSize - 1)) &&
                        ((middleY + tempBase / 2) in 0..(arrayHeightSize - 1))
                    ) {
                        figureColorArray[middleX][middleY + tempBase / 2] = currentColor
                    }
                } else if (figureType == 4) {
                    // For a filled circle, the centre row and column are filled here for the same
                    // reason: the quadrant loops never reach them.
                    for (i in middleX - tempBase / 2..middleX + tempBase / 2) {
                        if ((i in 0..(arrayWidthSize - 1)) && (middleY in 0..(arrayHeightSize - 1))) {
                            figureColorArray[i][middleY] = currentColor
                        }
                    }
                    for (j in middleY - tempBase / 2..middleY + tempBase / 2) {
                        if ((middleX in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                            figureColorArray[middleX][j] = currentColor
                        }
                    }
                }
                for (i in middleX - tempBase / 2..middleX + tempBase / 2) {
                    for (j in middleY - tempBase / 2..middleY + tempBase / 2) {
                        if (figureType == 3) {
                            if ((i < middleX) && (j < middleY)) {
                                // A cell is on the outline when its distance from the centre,
                                // truncated to an int, equals the radius. The box corner is
                                // excluded because at radius 1 its distance 1.41 truncates to 1,
                                // which would turn the circle into a square.
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i == middleX - tempBase / 2) && (j == middleY - tempBase / 2))) {
                                    } else if ((i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i < middleX) && (j > middleY)) {
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i != middleX - tempBase / 2) || (j != middleY + tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j < middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i != middleX + tempBase / 2) || (j != middleY - tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j > middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() == tempBase / 2) {
                                    if (((i != middleX + tempBase / 2) || (j != middleY + tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                        } else if (figureType == 4) {
                            if ((i < middleX) && (j < middleY)) {
                                // Filled version of the same test: truncated distance at most the
                                // radius, with the same box corner left out in each quadrant.
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (!((i == middleX - tempBase / 2) && (j == middleY - tempBase / 2))) {
                                        if ((i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                            figureColorArray[i][j] = currentColor
                                        }
                                    }
                                }
                            }
                            if ((i < middleX) && (j > middleY)) {
                                if (Math.sqrt((middleX - i).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (((i != middleX - tempBase / 2) || (j != middleY + tempBase / 2)) && (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j < middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (middleY - j).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (((i != middleX + tempBase / 2) || (j != middleY - tempBase / 2))&& (i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                        figureColorArray[i][j] = currentColor
                                    }
                                }
                            }
                            if ((i > middleX) && (j > middleY)) {
                                if (Math.sqrt((i - middleX).toDouble().pow(2.0) + (j - middleY).toDouble().pow(2.0)).toInt() <= tempBase / 2) {
                                    if (!((i == middleX + tempBase / 2) && (j == middleY + tempBase / 2))) {
                                        if ((i in 0..(arrayWidthSize - 1)) && (j in 0..(arrayHeightSize - 1))) {
                                            figureColorArray[i][j] = currentColor
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 直线
            5 -> {
                //起点和终点同在左上到右下的方向上
                if ((firstDownLocationX >= lastUpLocationX && firstDownLocationY >= lastUpLocationY) ||
                    (firstDownLocationX <= lastUpLocationX && firstDownLocationY <= lastUpLocationY)
                ) {
                    // The line is sampled once per column and again once per row, so steep and
                    // shallow lines both come out without gaps. For example, from (0,0) to (4,2),
                    // column 2 gives row 2/4*2 = 1.
                    for (i in minX until maxX) {
                        val tempY: Int = if (maxX - minX != 0) {
                            ((i - minX).toFloat() / (maxX - minX) * (maxY - minY) + minY).toInt()
                        } else {
                            minY
                        }
                        if (!((i < 0) || (i > arrayWidthSize - 1) || (tempY < 0) || (tempY > arrayHeightSize - 1))) {
                            figureColorArray[i][tempY] = currentColor
                        }
                    }
                    for (j in minY until maxY) {
                        val tempX: Int = if (maxY - minY != 0) {
                            ((j - minY).toFloat() / (maxY - minY) * (maxX - minX) + minX).toInt()
                        } else {
                            minX
                        }
                        if (!((tempX < 0) || (tempX > arrayWidthSize - 1) || (j < 0) || (j > arrayHeightSize - 1))) {
                            figureColorArray[tempX][j] = currentColor
                        }
                    }
                } else {
                    for (i in minX until maxX) {
                        val tempY: Int = if (maxX - minX != 0) {
                            (maxY - (maxY - minY) * ((i - minX).toFloat() / (maxX - minX))).toInt()
                        } else {
                            maxY
                        }
                        if (!((i < 0) || (i > arrayWidthSize - 1) || (tempY < 0) || (tempY > arrayHeightSize - 1))) {
                            figureColorArray[i][tempY] = currentColor
                        }
                    }
                    for (j in minY until maxY) {
                        val tempX: Int = if (maxY - minY != 0) {
                            (maxX - (maxX - minX) * ((j - minY).toFloat() / (maxY - minY))).toInt()
                        } else {
                            maxX
                        }
                        if (!((tempX < 0) || (tempX > arrayWidthSize - 1) || (j < 0) || (j > arrayHeightSize - 1))) {
                            figureColorArray[tempX][j] = currentColor
                        }
                    }
                }
            }
        }
        // Only the preview array changes here. mCurrentLayerMap is left untouched.
        invalidate()
    }

    //从(x, y)开始，递归填充颜色为mColor的相邻图块
    private fun updatePaint(x: Int, y: Int, mColor: Int) {
        // Recursive 4-neighbour flood fill over cells whose colour equals mColor. Recursion depth
        // grows with the region size. x and y must already be inside the grid, because only the
        // neighbours are bounds-checked.
        if (varyType == 0) {
            // If the fill colour equalled the region colour, filled cells would still match mColor
            // and the recursion would never end. That is why this case either returns or switches
            // to gradientColor. The switch persists in currentColor after the fill.
            if (mColor == currentColor) {
                if (paintType == 0) {
                    return
                } else {
                    currentColor = gradientColor
                }
            }
            // The cell is recoloured before its neighbours are visited, so it no longer matches
            // mColor and is not visited again.
            mCurrentLayerMap?.setPixel(x, y, currentColor)
            pointNeedsPaintList.add(PixelPointData(x, y, mColor))
            if ((x - 1 >= 0) && (mCurrentLayerMap?.getPixel(x - 1, y) == mColor)) {
                updatePaint(x - 1, y, mColor)
            }
            if ((x + 1 <= arrayWidthSize - 1) && (mCurrentLayerMap?.getPixel(x + 1, y) == mColor)) {
                updatePaint(x + 1, y, mColor)
            }
            if ((y - 1 >= 0) && (mCurrentLayerMap?.getPixel(x, y - 1) == mColor)) {
                updatePaint(x, y - 1, mColor)
            }
            if ((y + 1 <= arrayHeightSize - 1) && (mCurrentLayerMap?.getPixel(x, y + 1) == mColor)) {
                updatePaint(x, y + 1, mColor)
            }
        }
    }

}
