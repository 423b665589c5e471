package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.library.utils.log.CLog

/**
 * Pixel canvas view that turns touch points into grid cells (arrayWidthSize columns by
 * arrayHeightSize rows) and moves the sticker, template and text areas, or a copy of the current
 * layer, by whole cells.
 */
class PixelGraffitiView @JvmOverloads constructor(context: Context) : View(context),
    ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    companion object {
        private const val TAG = "PixelGraffitiView"
    }

    private var measureWidth = 0
    private var measureHeight = 0
    private var layerList = mutableListOf<GraffitiPreviewBean>()
    /**
     * -1 means no layer is selected; updateStepList then returns without recording anything.
     */
    private var currentLayerPosition = -1

    //总列数
    private var arrayWidthSize = 0

    //总行数
    private var arrayHeightSize = 0

    //视图水平偏移量
    private var translateX = 0f

    //视图垂直偏移量
    private var translateY = 0f

    //视图大图时水平偏移量
    private var currentOffsetX = 0f

    //视图大图时垂直偏移量
    private var currentOffsetY = 0f

    //视图当前缩放比例
    private var currentScale = 1f

    //视图大图 十倍
    private var bigScale = 10f

    //视图宽度/总列数 1格多长
    private var pixelGridWidth = 0f

    //视图高度/总行数 1格多高
    private var pixelGridHeight = 0f

    //贴纸区 起始点 列数
    private var stickersMinX = 0
    private var stickersMinY = 0

    //贴纸区 终点 列数
    private var stickersMaxX = 0
    private var stickersMaxY = 0

    //文字区 起始点 列数
    private var textMinX = 0
    private var textMinY = 0

    //文字区 终点 列数
    private var textMaxX = 0
    private var textMaxY = 0

    //文字区 列数和行数差值，用来固定布局大小
    private var textDX = 0
    private var textDY = 0

    //背景区 起始点 列数
    private var templateMinX = 0
    private var templateMinY = 0

    //背景区 终点 列数
    private var templateMaxX = 0
    private var templateMaxY = 0

    //背景区 列数和行数差值，用来固定布局大小
    private var templateDX = 0
    private var templateDY = 0

    //贴纸区 列数和行数差值，用来固定布局大小
    private var stickersDX = 0
    private var stickersDY = 0

    //上一次移动的坐标值
    private var oldX = 0f
    private var oldY = 0f

    //上一次移动的坐标值(移动整图的初始点)
    private var oldWholeMoveX = 0f
    private var oldWholeMoveY = 0f

    //view 变化监听
    private lateinit var viewUpdateListener: OnViewUpdateListener

    //当前图层的副拷贝，用来移动整图使用
    private var currentLayerCopy: CompactCanvas? = null

    private fun updateStepList() {
        val currentLayer = layerList.getOrNull(currentLayerPosition) ?: return
        // The layer map is written back before the history entry is added, so the entry holds the
        // new state.
        currentLayer.layer = getCurrentLayerMap()
        layerHistoryProxy.addFrameHistory(currentLayer, "updateStepList")
        // The listener is lateinit, so this check stops an uninitialized access when no listener
        // was set.
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onViewUpdate(currentLayerPosition, currentLayer.layer)
        }
    }

    /**
     * Moves the sticker area by the number of cell boundaries crossed between the last point and
     * (x1, y1). (x, y) is only used to seed the last point. The area keeps its width stickersDX
     * and height stickersDY, and it is not clamped to the grid.
     */
    private fun updateStickersLayer(x: Float, y: Float, x1: Float, y1: Float) {
        // 0f means no previous point. The first call only stores the start point and returns, so
        // it never moves anything. X and Y are seeded separately.
        if (oldX == 0f) {
            oldX = x
            if (oldY == 0f) {
                oldY = y
            }
            return
        }

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            // Below 1x the view is scaled about its centre, so screen = (abs + translate) * scale
            // + (W - W * scale) / 2. This inverts that. Example: W 1000, scale 0.5, translateX 0,
            // touch 500 gives (500 - 250) / 0.5 = 500.
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                // toInt truncates toward zero, so points just left of or above the grid (-0.5
                // cell) land in cell 0 as well.
                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldX - translateX
                val t_y = oldY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                // v is how far the zoom is from 1x toward bigScale, so (bigScale - 1) * v equals
                // currentScale - 1. cmax is then the centre-zoom shift plus the pan. Example: W
                // 1000, scale 10, no pan gives cmax 4500, and a touch at 500 maps to (500 + 4500)
                // / 10 = 500.
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        // The delta is a difference of cell indices, not of distance. A 3-pixel move that crosses
        // a boundary counts as one cell, while a 9-pixel move inside one cell counts as zero.
        cx = x1Cx - oldCx
        cy = y1Cy - oldCy

        // Only one edge is shifted. The opposite edge is rebuilt from the fixed size, so the area
        // never changes size.
        if (cx > 0) {
            //右移
            stickersMaxX += cx
            stickersMinX = stickersMaxX - stickersDX
        }
        if (cx < 0) {
            //左移
            stickersMinX += cx
            stickersMaxX = stickersMinX + stickersDX
        }
        if (cy > 0) {
            //下移
            stickersMaxY += cy
            stickersMinY = stickersMaxY - stickersDY
        }
        if (cy < 0) {
            //上移
            stickersMinY += cy
            stickersMaxY = stickersMinY + stickersDY
        }

        // The last point advances even when no cell was crossed. Motion inside a cell is still
        // measured against the new cell index next time.
        oldX = x1
        oldY = y1

        viewUpdateListener?.onStickersRectChanged(
            stickersMinX,
            stickersMinY,
            stickersMaxX,
            stickersMaxY
        )
        invalidate()
    }

    /**
     * Same cell-delta move as the sticker area, applied to the template area with templateDX /
     * templateDY. It has no grid clamping.
     */
    private fun updateTemplateLayer(x: Float, y: Float, x1: Float, y1: Float) {
        CLog.d(TAG, "pointInRectTemplateClick oldX $oldX oldY $oldY x $x y $y x1 $x1 y1 $y1")
        if (oldX == 0f) {
            CLog.d(TAG, "oldX == 0f")
            oldX = x
            if (oldY == 0f) {
                oldY = y
            }
            return
        }

        CLog.d(
            TAG,
            "onScroll start templateMinX $templateMinX templateMinY $templateMinY templateMaxX $templateMaxX templateMaxY $templateMaxY"
        )

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldX - translateX
                val t_y = oldY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        cx = x1Cx - oldCx
        cy = y1Cy - oldCy

        if (cx > 0) {
            //右移
            templateMaxX += cx
            templateMinX = templateMaxX - templateDX
        }
        if (cx < 0) {
            //左移
            templateMinX += cx
            templateMaxX = templateMinX + templateDX
        }
        if (cy > 0) {
            //下移
            templateMaxY += cy
            templateMinY = templateMaxY - templateDY
        }
        if (cy < 0) {
            //上移
            templateMinY += cy
            templateMaxY = templateMinY + templateDY
        }

        oldX = x1
        oldY = y1
        CLog.d(
            TAG,
            "onScroll end templateMinX $templateMinX templateMinY $templateMinY templateMaxX $templateMaxX templateMaxY $templateMaxY"
        )

        viewUpdateListener?.onTemplateRectChanged(
            templateMinX,
            templateMinY,
            templateMaxX,
            templateMaxY
        )
        invalidate()
    }

    /**
     * Moves the text area by whole cells, clamped to the grid. Nothing happens unless the gesture
     * start (x, y) passes pointInRectTextClick.
     */
    private fun updateTextLayer(x: Float, y: Float, x1: Float, y1: Float) {
        if (!pointInRectTextClick(x, y)) return

        if (oldX == 0f) {
            oldX = x
            if (oldY == 0f) {
                oldY = y
            }
            return
        }

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldX - translateX
                val t_y = oldY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        cx = x1Cx - oldCx
        cy = y1Cy - oldCy

        if (cx > 0) {
            //右移
            if (textMaxX + cx >= arrayWidthSize) {
                textMaxX = arrayWidthSize
            } else {
                textMaxX += cx
            }
            textMinX = textMaxX - textDX
        }
        if (cx < 0) {
            //左移
            if (textMinX + cx <= 0) {
                textMinX = 0
            } else {
                textMinX += cx
            }
            textMaxX = textMinX + textDX
        }
        if (cy > 0) {
            //下移
            if (textMaxY + cy >= arrayHeightSize) {
                textMaxY = arrayHeightSize
            } else {
                textMaxY += cy
            }
            textMinY = textMaxY - textDY
        }
        if (cy < 0) {
            //上移
            if (textMinY + cy <= 0) {
                textMinY = 0
            } else {
                textMinY += cy
            }
            textMaxY = textMinY + textDY
        }

        oldX = x1
        oldY = y1
        viewUpdateListener?.onTextRectMove(textMinX, textMinY, textMaxX, textMaxY)
        invalidate()
    }

    /**
     * Moves currentLayerCopy by one cell per call. Unlike the area moves, seeding does not return,
     * so the first call measures from the gesture start (x, y).
     */
    private fun updateWholeCopy(x: Float, y: Float, x1: Float, y1: Float) {
        if (oldWholeMoveX == 0f) {
            oldWholeMoveX = x
        }
        if (oldWholeMoveY == 0f) {
            oldWholeMoveY = y
        }

        //上一次的点换算为格子位置---》oldCx
        val oldCx: Int
        //当前的点换算为格子位置---》x1Cx
        val x1Cx: Int
        //上一次的点换算为格子位置---》oldCy
        val oldCy: Int
        //当前的点换算为格子位置---》y1Cy
        val y1Cy: Int

        val cx: Int   //------》增量列数（x轴）
        val cy: Int    //-----》增量行数（y轴）

        when {
            currentScale < 1f -> {
                //换算为绝对坐标，视图按中心缩放，减去居中偏移
                val t_x = (oldWholeMoveX - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val t_y = (oldWholeMoveY - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale
                val k_x = (x1 - translateX * currentScale -
                        (measureWidth - measureWidth * currentScale) / 2) / currentScale
                val k_y = (y1 - translateY * currentScale -
                        (measureHeight - measureHeight * currentScale) / 2) / currentScale

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            currentScale == 1f -> {
                //换算为绝对坐标
                val t_x = oldWholeMoveX - translateX
                val t_y = oldWholeMoveY - translateY
                val k_x = x1 - translateX
                val k_y = y1 - translateY

                oldCx = (t_x / pixelGridWidth).toInt()
                oldCy = (t_y / pixelGridHeight).toInt()

                x1Cx = (k_x / pixelGridWidth).toInt()
                y1Cy = (k_y / pixelGridHeight).toInt()
            }
            else -> {
                val v = (currentScale - 1f) / (bigScale - 1f)

                //放大后的偏移量
                val cmax = (bigScale - 1f) * (measureWidth * v) / 2 + currentOffsetX
                val tmax = (bigScale - 1f) * (measureHeight * v) / 2 + currentOffsetY

                val t_x_out = (oldWholeMoveX - translateX * currentScale + cmax) / currentScale
                val t_y_out = (oldWholeMoveY - translateY * currentScale + tmax) / currentScale

                val k_x_out = (x1 - translateX * currentScale + cmax) / currentScale
                val k_y_out = (y1 - translateY * currentScale + tmax) / currentScale

                oldCx = (t_x_out / pixelGridWidth).toInt()
                oldCy = (t_y_out / pixelGridHeight).toInt()

                x1Cx = (k_x_out / pixelGridWidth).toInt()
                y1Cy = (k_y_out / pixelGridHeight).toInt()
            }

        }

        cx = x1Cx - oldCx
        cy = y1Cy - oldCy
        // At most one step is taken per call, whatever the size of cx or cy. Horizontal wins over
        // vertical, so a diagonal drag moves only sideways. If currentLayerCopy is null, nothing
        // moves but the last point still advances.
        if (cx > 0) {
            //右移
            currentLayerCopy?.move(1, 0)
        } else if (cx < 0) {
            //左移
            currentLayerCopy?.move(-1, 0)
        } else if (cy > 0) {
            //下移
            currentLayerCopy?.move(0, 1)
        } else if (cy < 0) {
            //上移
            currentLayerCopy?.move(0, -1)
        }

        // The start point advances every call, so cells crossed beyond the one step in a fast drag
        // are not made up later.
        oldWholeMoveX = x1
        oldWholeMoveY = y1

        invalidate()
    }

}
