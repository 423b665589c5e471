package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.library.utils.log.CLog
import kotlin.math.min

/**
 * Custom View that draws a grid of pixel cells from stacked layers, then overlays for the selected
 * layer, templates, text, stickers and dividers. It also receives pinch-scale and gesture
 * callbacks.
 */
class PixelGraffitiView(context: Context?) : View(
    context
), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    /**
     * Origin of the grid inside the canvas. Cell (x, y) covers translateX + pixelGridWidth * x up
     * to translateX + pixelGridWidth * (x + 1); with translateX 5 and width 10, cell 3 spans 35 to
     * 45.
     */
    private var translateX = 0f
    private var translateY = 0f
    /**
     * Applied as a canvas translation before scaling, so these stay in screen pixels and are not
     * multiplied by currentScale.
     */
    private var currentOffsetX: Float = 0f
    private var currentOffsetY: Float = 0f
    /**
     * Zoom factor for the whole canvas, pivoting on the view centre given by measureWidth and
     * measureHeight.
     */
    private var currentScale: Float = 0f

    private var measureWidth = 0
    private var measureHeight = 0

    /**
     * Size of one cell in canvas units before zoom.
     */
    private var pixelGridWidth = 0f
    private var pixelGridHeight = 0f

    private var layerList: List<GraffitiPreviewBean> = listOf()
    /**
     * Grid size in cells. Every full-grid loop in onDraw covers 0 until these values.
     */
    private var arrayWidthSize = 0
    private var arrayHeightSize = 0

    /**
     * drawMode 3 turns on the figureColorArray overlay.
     */
    private var drawMode = 0
    private lateinit var figureColorArray: Array<IntArray>

    /**
     * When set, the background is drawn transparent instead of pixelBackgroundColor.
     */
    private var isSpeechInteractive = false
    private var mIsDrawDivider = false

    private lateinit var textlinePaint: Paint
    private lateinit var templatelinePaint: Paint
    /**
     * Half the side length of the square transform handles and text buttons, centred on the frame
     * corners.
     */
    private val bitmapTextIconHalfWidth: Int

    private var isTemplateMode = false
    /**
     * Template frame in cells, with the Max values exclusive. The template is drawn only when both
     * templateMaxX and templateMaxY are nonzero.
     */
    private var templateMinX = 0;
    private var templateMaxX = 0;
    private var templateMinY = 0;
    private var templateMaxY = 0;

    private var isStickersMode = false
    private var stickersPreview: CompactCanvas? = null
    /**
     * Sticker frame in cells, with the same exclusive-Max and nonzero rule as the template frame.
     */
    private var stickersMinX = 0;
    private var stickersMaxX = 0;
    private var stickersMinY = 0;
    private var stickersMaxY = 0;

    private var textTemplatePreview: CompactCanvas? = null

    private var isTextMode = false
    /**
     * Text frame in cells. Max is exclusive both in the preview loops and as the right or bottom
     * edge of the frame.
     */
    private var textMinX = 0;
    private var textMaxX = 0;
    private var textMinY = 0;
    private var textMaxY = 0;
    private var textPreviewBitmap: Bitmap? = null

    /**
     * Frame outlined with corner handles while varyType is 4.
     */
    private var transformMinX = 0
    private var transformMaxX = 0
    private var transformMinY = 0
    private var transformMaxY = 0

    /**
     * Area selection in cells, Max exclusive. It may reach past the grid, so cell loops over it
     * check bounds.
     */
    private var areaMinX = 0
    private var areaMaxX = 0
    private var areaMinY = 0
    private var areaMaxY = 0
    /**
     * Drawn over the selected layer inside the area bounds for varyType 5 to 8.
     */
    private var areaMoveLayer: CompactCanvas? = null
    private var isAreaSelectorFinish = false

    /**
     * For a nonzero varyType these replace bean.layer as the source for the selected layer.
     */
    private var currentLayerCopy: CompactCanvas? = null
    private var mCurrentLayerMap: CompactCanvas? = null
    /**
     * Index into the visible layers only, not into layerList.
     */
    private var currentLayerPosition = 0
    /**
     * Reused for every handle so drawing the handles allocates no RectF.
     */
    private val bimapTransformScaleRect = RectF()
    /**
     * 0 draws the selected layer like any other layer. Values 1 to 8 choose which copies are drawn
     * for it and which frame is outlined.
     */
    private var varyType = 0

    /**
     * Draw order sets stacking: background, layers, figure overlay, template and sticker pixels,
     * dividers, selection frames, then template, text and sticker frames with their buttons.
     * Anything drawn later covers what came before.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 应用平移和缩放
        canvas.translate(currentOffsetX, currentOffsetY)
        // The translate is issued before the scale, so the zoom pivots on the view centre shifted
        // by the offset, and the offset itself is not zoomed.
        canvas.scale(
            currentScale, currentScale, measureWidth / 2.toFloat(),
            measureHeight / 2.toFloat()
        )

        // draw 背景颜色
        if (isSpeechInteractive) {
            paint.color = Color.TRANSPARENT;
        } else {
            paint.color = pixelBackgroundColor
        }
        mBackgroundDrawer.setPaintColor(paint.color)
        mBackgroundDrawer.onDraw(canvas)

        // draw all layer
        val canvasLayer: ArrayList<GraffitiPreviewBean> = ArrayList<GraffitiPreviewBean>();
        // Hidden layers are dropped before indexing. A hidden layer below the selected one
        // therefore shifts the index that currentLayerPosition must match.
        for (bean in layerList) {
            if (bean.isVisiable) {
                canvasLayer.add(bean)
            }
        }
        // 遍历所有可见图层
        for ((i, bean) in canvasLayer.withIndex()) {
            // Any nonzero varyType outside 1 to 8 draws nothing at all for the selected layer.
            if (varyType != 0 && i == currentLayerPosition) { //当前选中图层
                if (varyType == 1) {
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            // A null copy yields 0, the ARGB value of Color.TRANSPARENT.
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                } else if (varyType == 2) {
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = mCurrentLayerMap?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                    // For varyType 2, currentLayerCopy is painted over mCurrentLayerMap cell by
                    // cell.
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                } else if (varyType == 3) {
                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = mCurrentLayerMap?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                } else if (varyType == 4) {

                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }

                } else if (varyType == 5 || varyType == 6 || varyType == 8) {

                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                    // 选区内容绘制在当前图层上方
                    for (x in areaMinX until areaMaxX) {
                        for (y in areaMinY until areaMaxY) {
                            // The area may extend past the grid edges. Only cells inside the grid
                            // are drawn: with areaMinX -2 and areaMaxX 3, only columns 0 to 2 are
                            // painted.
                            if(x >= 0 && y >= 0 && x < arrayWidthSize && y < arrayHeightSize) {
                                paint.color = areaMoveLayer?.getPixel(x, y)?:0
                                canvas.drawRect(
                                    translateX + pixelGridWidth * x,
                                    translateY + pixelGridHeight * y,
                                    translateX + pixelGridWidth * (x + 1),
                                    translateY + pixelGridHeight * (y + 1),
                                    paint
                                )
                            }
                        }
                    }
                } else if (varyType == 7) {

                    for (x in 0 until arrayWidthSize) {
                        for (y in 0 until arrayHeightSize) {
                            paint.color = currentLayerCopy?.getPixel(x, y)?:0
                            canvas.drawRect(
                                translateX + pixelGridWidth * x,
                                translateY + pixelGridHeight * y,
                                translateX + pixelGridWidth * (x + 1),
                                translateY + pixelGridHeight * (y + 1),
                                paint
                            )
                        }
                    }
                    for (x in areaMinX until areaMaxX) {
                        for (y in areaMinY until areaMaxY) {
                            if(x >= 0 && y >= 0 && x < arrayWidthSize && y < arrayHeightSize) {
                                paint.color = areaMoveLayer?.getPixel(x, y)?:0
                                canvas.drawRect(
                                    translateX + pixelGridWidth * x,
                                    translateY + pixelGridHeight * y,
                                    translateX + pixelGridWidth * (x + 1),
                                    translateY + pixelGridHeight * (y + 1),
                                    paint
                                )
                            }
                        }
                    }
                }
            } else {
                for (x in 0 until arrayWidthSize) {
                    for (y in 0 until arrayHeightSize) {
                        // Layers that are not selected, or all layers when varyType is 0, draw
                        // from bean.layer. A null layer gives 0.
                        paint.color = bean.layer?.getPixel(x, y)?:0
                        canvas.drawRect(
                            translateX + pixelGridWidth * x,
                            translateY + pixelGridHeight * y,
                            translateX + pixelGridWidth * (x + 1),
                            translateY + pixelGridHeight * (y + 1),
                            paint
                        )
                    }
                }
            }
        }

        // draw figureColorArray
        if (drawMode == 3) {
            // figureColorArray is lateinit. It must be assigned before drawMode becomes 3, or this
            // access throws UninitializedPropertyAccessException.
            if (figureColorArray.isNotEmpty()) {
                // The outer index is the column (x) and the inner index is the row (y). Columns
                // may differ in length.
                for (x in figureColorArray.indices) {
                    for (y in figureColorArray[x].indices) {
                        if (figureColorArray[x][y] != 0) {
                            paint.color = figureColorArray[x][y]
                        } else {
                            paint.color = Color.TRANSPARENT
                        }
                        canvas.drawRect(
                            translateX + pixelGridWidth * x,
                            translateY + pixelGridHeight * y,
                            translateX + pixelGridWidth * (x + 1),
                            translateY + pixelGridHeight * (y + 1),
                            paint
                        )
                    }
                }
            }
        }

        // draw 模版使用
        if (textTemplatePreview != null && textTemplatePreview?.isNotEmpty() == true) {
            // Each entry is read as [x, y, color] in cell coordinates.
            for (point in textTemplatePreview?.getAllPixels() ?: emptyList()) {
                val px = point[0]
                val py = point[1]
                val color = point[2]
                paint.color = color
                canvas.drawRect(
                    translateX + pixelGridWidth * px,
                    translateY + pixelGridHeight * py,
                    translateX + pixelGridWidth * (px + 1),
                    translateY + pixelGridHeight * (py + 1),
                    paint
                )
            }
        }

        // draw 贴图预览（与 textTemplatePreview 类似）
        if (stickersPreview != null && stickersPreview?.isNotEmpty() == true) {
            for (point in stickersPreview?.getAllPixels() ?: emptyList()) {
                val px = point[0]
                val py = point[1]
                val color = point[2]
                paint.color = color
                canvas.drawRect(
                    translateX + pixelGridWidth * px,
                    translateY + pixelGridHeight * py,
                    translateX + pixelGridWidth * (px + 1),
                    translateY + pixelGridHeight * (py + 1),
                    paint
                )
            }
        }

        // draw 分割线
        if (linePaint.color != Color.TRANSPARENT) {
            // Dividers are drawn after all pixel content, so they sit above the cells but below
            // the selection frames and buttons.
            mDividerDrawer.setPaintColor(linePaint.color)
            mDividerDrawer.onDraw(canvas)
        }

        // draw 分割线
        if (mIsDrawDivider) {
            // 分割线
            if (linePaint.color != Color.TRANSPARENT) {
                mDividerDrawer.setPaintColor(linePaint.color)
                mDividerDrawer.onDraw(canvas)
            }
        }

        // draw 变换选区和控制点
        if (varyType == 4) {
            // 绘制变换选区矩形
            canvas.drawRect(
                translateX + transformMinX * pixelGridWidth,
                translateY + transformMinY * pixelGridHeight,
                translateX + transformMaxX * pixelGridWidth,
                translateY + transformMaxY * pixelGridHeight,
                textlinePaint
            )
            // 绘制四个角的控制点
            bimapTransformScaleRect.set(
                translateX + transformMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            // The handle is drawn inside the zoomed canvas, so its 2 * bitmapTextIconHalfWidth
            // side also grows with currentScale.
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)

            bimapTransformScaleRect.set(
                translateX + transformMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMinY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)

            bimapTransformScaleRect.set(
                translateX + transformMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)

            bimapTransformScaleRect.set(
                translateX + transformMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + transformMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + transformMaxY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(bimapTransformScale,rectTransformScale,bimapTransformScaleRect,textlinePaint)
        } else if(varyType == 8){
            // 绘制变换选区矩形
            canvas.drawRect(
                translateX + areaMinX * pixelGridWidth,
                translateY + areaMinY * pixelGridHeight,
                translateX + areaMaxX * pixelGridWidth,
                translateY + areaMaxY * pixelGridHeight,
                textlinePaint
            )
            // 绘制角上的控制点
            if(isAreaSelectorFinish) {
                // Corner handles appear only once isAreaSelectorFinish is set. Before that only
                // the frame is outlined.
                bimapTransformScaleRect.set(
                    translateX + areaMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )

                bimapTransformScaleRect.set(
                    translateX + areaMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMinY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )

                bimapTransformScaleRect.set(
                    translateX + areaMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )

                bimapTransformScaleRect.set(
                    translateX + areaMinX * pixelGridWidth - bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                    translateX + areaMinX * pixelGridWidth + bitmapTextIconHalfWidth,
                    translateY + areaMaxY * pixelGridHeight + bitmapTextIconHalfWidth
                )
                canvas.drawBitmap(
                    bimapTransformScale,
                    rectTransformScale,
                    bimapTransformScaleRect,
                    textlinePaint
                )
            }
        } else if(varyType == 5 || varyType == 6 || varyType == 7) {
            // 绘制变换选区矩形
            canvas.drawRect(
                translateX + areaMinX * pixelGridWidth,
                translateY + areaMinY * pixelGridHeight,
                translateX + areaMaxX * pixelGridWidth,
                translateY + areaMaxY * pixelGridHeight,
                textlinePaint
            )
        }

// draw 模版矩形及模版内容
        if (isTemplateMode && templateMaxX != 0 && templateMaxY != 0) {
            // The block runs only when a template is placed, meaning both Max values are nonzero.
            // The whole grid is repainted from textTemplatePreview, and cells outside it fall back
            // to Color.TRANSPARENT.
            for (x in 0 until arrayWidthSize) {
                for (y in 0 until arrayHeightSize) {
                    val color = textTemplatePreview?.getPixel(x, y) ?: Color.TRANSPARENT
                    paint.color = color
                    canvas.drawRect(
                        translateX + pixelGridWidth * x,
                        translateY + pixelGridHeight * y,
                        translateX + pixelGridWidth * (x + 1),
                        translateY + pixelGridHeight * (y + 1),
                        paint
                    )
                }
            }
            // 绘制模板选区矩形
            canvas.drawRect(
                translateX + templateMinX * pixelGridWidth,
                translateY + templateMinY * pixelGridHeight,
                translateX + templateMaxX * pixelGridWidth,
                translateY + templateMaxY * pixelGridHeight,
                templatelinePaint
            )
            // The template buttons are 80 canvas units square. Their size is independent of cell
            // size, but they still scale with zoom.
            val deleteHalfSize = 40f
            // 删除按钮（右上角）
            bimapTemplateDeleteRect.set(
                translateX + templateMaxX * pixelGridWidth - deleteHalfSize,
                translateY + templateMinY * pixelGridHeight - deleteHalfSize,
                translateX + templateMaxX * pixelGridWidth + deleteHalfSize,
                translateY + templateMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(bimapTemplateDelete, rectTemplateDelete, bimapTemplateDeleteRect, bitmapPaint)

            // 编辑按钮（左上角）
            bimapTemplateEditRectF.set(
                translateX + templateMinX * pixelGridWidth - deleteHalfSize,
                translateY + templateMinY * pixelGridHeight - deleteHalfSize,
                translateX + templateMinX * pixelGridWidth + deleteHalfSize,
                translateY + templateMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(
                bimapTemplateEdit,
                rectTemplateEdit,
                bimapTemplateEditRectF,
                bitmapPaint
            )
        }

        // draw 文本预览
        if (textPreviewBitmap != null) {
            val bitmapWidth = textPreviewBitmap!!.width
            val bitmapHeight = textPreviewBitmap!!.height
            // 居中偏移
            val contentHeight = textMaxY - textMinY
            // Integer division centres the bitmap vertically on the text rows. With bitmapHeight
            // 20 and rows 10 until 16, contentHeight is 6 and offsetY is 7, so row 10 reads bitmap
            // row 7. A bitmap shorter than the rows gives a negative offset.
            val offsetY = (bitmapHeight - contentHeight) / 2 // 垂直居中偏移
            CLog.d(
                "PixelGraffitiView",
                "onDraw textPreviewBitmap 1109 bitmapHeight ${bitmapHeight} offsetY ${offsetY} textMaxY $textMaxY textMinY $textMinY"
            )

            // The upper ends are clamped to the grid, so a frame reaching past the right or bottom
            // edge paints only the cells that lie on the grid.
            for (x in textMinX until min(textMaxX, arrayWidthSize)) {
                for (y in textMinY until min(textMaxY, arrayHeightSize)) {
                    val bitmapX = x - textMinX
                    val bitmapY = y - textMinY + offsetY // 加上居中偏移

                    // This skips cells that map outside the bitmap. With offsetY -2, the first two
                    // rows read bitmap rows -2 and -1 and are not drawn.
                    if (bitmapX in 0 until bitmapWidth && bitmapY in 0 until bitmapHeight) {
                        val color = textPreviewBitmap!!.getPixel(bitmapX, bitmapY)
                        paint.color = color
                        canvas.drawRect(
                            translateX + pixelGridWidth * x,
                            translateY + pixelGridHeight * y,
                            translateX + pixelGridWidth * (x + 1),
                            translateY + pixelGridHeight * (y + 1),
                            paint
                        )
                    }
                }
            }
        }

        // draw 文本选区矩形
        if (isTextMode) {
            // The text frame and its delete and scale buttons depend only on isTextMode, not on
            // whether a preview bitmap exists.
            canvas.drawRect(
                translateX + textMinX * pixelGridWidth,
                translateY + textMinY * pixelGridHeight,
                translateX + textMaxX * pixelGridWidth,
                translateY + textMaxY * pixelGridHeight,
                textlinePaint
            )
            // 删除按钮（右上角）
            bimapTextDeleteRectF.set(
                translateX + textMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + textMinY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + textMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + textMinY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(
                bimapTextDelete,
                rectTextDelete,
                bimapTextDeleteRectF,
                bitmapPaint
            )

            // 缩放按钮（右下角）
            bimapTextScaleRectF.set(
                translateX + textMaxX * pixelGridWidth - bitmapTextIconHalfWidth,
                translateY + textMaxY * pixelGridHeight - bitmapTextIconHalfWidth,
                translateX + textMaxX * pixelGridWidth + bitmapTextIconHalfWidth,
                translateY + textMaxY * pixelGridHeight + bitmapTextIconHalfWidth
            )
            canvas.drawBitmap(
                bimapTextScale,
                rectTextScale,
                bimapTextScaleRectF,
                bitmapPaint
            )
        }

        // draw 贴纸选区矩形
        if (isStickersMode && stickersMaxX != 0 && stickersMaxY != 0) {
            // As with templates, both Max values must be nonzero. The whole grid is repainted from
            // stickersPreview, and a null preview gives 0.
            for (x in 0 until arrayWidthSize) {
                for (y in 0 until arrayHeightSize) {
                    paint.color = stickersPreview?.getPixel(x, y)?:0
                    canvas.drawRect(
                        translateX + pixelGridWidth * x,
                        translateY + pixelGridHeight * y,
                        translateX + pixelGridWidth * (x + 1),
                        translateY + pixelGridHeight * (y + 1),
                        paint
                    )
                }
            }
            canvas.drawRect(
                translateX + stickersMinX * pixelGridWidth,
                translateY + stickersMinY * pixelGridHeight,
                translateX + stickersMaxX * pixelGridWidth,
                translateY + stickersMaxY * pixelGridHeight,
                templatelinePaint
            )

            // 删除按钮（右上角）
            val deleteHalfSize = 40f
            bimapStickersDeleteRectF.set(
                translateX + stickersMaxX * pixelGridWidth - deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight - deleteHalfSize,
                translateX + stickersMaxX * pixelGridWidth + deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(
                bimapStickersDelete,
                rectStickersDelete,
                bimapStickersDeleteRectF,
                bitmapPaint
            )


            // 翻转按钮（左上角）
            bimapStickersFlipRectF.set(
                translateX + stickersMinX * pixelGridWidth - deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight - deleteHalfSize,
                translateX + stickersMinX * pixelGridWidth + deleteHalfSize,
                translateY + stickersMinY * pixelGridHeight + deleteHalfSize
            )
            canvas.drawBitmap(
                bimapStickersFlip, rectStickersFlip, bimapStickersFlipRectF, bitmapPaint
            )
        }



    }
}
