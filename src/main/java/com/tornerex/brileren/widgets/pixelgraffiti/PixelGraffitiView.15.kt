package com.tornerex.brileren.widgets.pixelgraffiti

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.annotation.ColorInt
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils

// State fields, public setters and actions of the pixel canvas view:
// layer selection, scaling, revolving, colour and mode switches, and sticker, template and text settings.
// Members used here but declared elsewhere in the class:
//   private fun getLayerHistoryProxy(): LayerHistoryProxy
//   private fun getLinePaint(): Paint
//   private fun updateStepList()
//   public interface OnViewUpdateListener
class PixelGraffitiView : View, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    /** Copy of the current layer after rotation. */
    private var newLayerCopy: CompactCanvas? = null

    private val drawerList: MutableList<GraffitiBaseViewDelegate> = ArrayList()

    private var currentLayerPosition = 0
    private lateinit var layerList: MutableList<GraffitiPreviewBean>
    private lateinit var bitmapList: MutableList<Bitmap>
    fun setOnViewUpdateListener(viewUpdateListener: OnViewUpdateListener) {
        this.viewUpdateListener = viewUpdateListener
    }

    /**
     * 设置图层
     *
     * @param layer    位图
     * @param position 要替换的位置索引
     */
    fun setLayer(layer: CompactCanvas?, position: Int) {
        // A null layer becomes a blank canvas of the current array size. position must be an
        // existing index in layerList, because the list is written with set() and never grown.
        val layerNow: CompactCanvas
        if (layer == null) {
            layerNow = CompactCanvas(arrayWidthSize, arrayHeightSize)
        } else {
            layerNow = layer
        }
        val bean = GraffitiPreviewBean(layerNow,arrayWidthSize,arrayHeightSize)
        layerList[position] = bean
        // The history entry and the listener both receive the same bean that was just stored in
        // the list.
        getLayerHistoryProxy().addFrameHistory(
            bean,
            "setLayer"
        )
        if (viewUpdateListener != null) {
            viewUpdateListener!!.onViewUpdate(position, layerList[position].layer)
        }
        invalidate()
    }


    /**
     * 重置当前图层
     *
     * @param position 图层位置
     */
    fun resetCurrentLayer(position: Int) {
        // mCurrentLayerMap becomes the same CompactCanvas object held by the list entry, not a
        // copy, so edits to it show up in layerList.
        currentLayerPosition = position
        val bean = layerList[position]
        getLayerHistoryProxy().updateCurrentAnim( bean,
            "resetCurrentLayer")
        mCurrentLayerMap = bean.layer
    }
    fun resetCurrentLayerMap() {
        // This replaces only the working canvas. The entry in layerList keeps its old layer.
        mCurrentLayerMap = CompactCanvas(arrayWidthSize, arrayHeightSize)
    }

    /**
     * list set
     *
     * @param layerList list
     */
    fun setLayerList(layerList: MutableList<GraffitiPreviewBean>) {
        // The caller's list is kept by reference. setLayer writes into it directly.
        this.layerList = layerList
    }
    fun setBitmapList(bitmapList: MutableList<Bitmap>) {
        this.bitmapList = bitmapList
    }


    /**
     * 设置背景颜色
     *
     * @param color 背景颜色
     */
    fun setPixelBackgroundColor(@ColorInt color: Int) {
        bgColor = color
        invalidate()
    }

    private var mIsDrawDivider = false

    fun setDrawDivider(isDrawDivider: Boolean) {
        mIsDrawDivider = isDrawDivider
        invalidate()
    }

    fun setDividerLineColor(@ColorInt color: Int) {
        // The paint changes without invalidate(), so the new colour shows on the next redraw.
        getLinePaint().setColor(color)
    }

    /**
     * 设置列数
     *
     * @param width  横向像素点个数
     * @param height 纵向像素点个数
     */
    fun setArraySize(width: Int, height: Int) {
        // This changes the grid dimensions and notifies the delegates. Layers that already exist
        // are not resized.
        arrayWidthSize = width
        arrayHeightSize = height
        for (drawDelegate in drawerList) {
            drawDelegate.onCanvasSizeChange(width, height)
        }
        invalidate()
    }
    /**
     * Same as setArraySize but without invalidate(), so nothing is redrawn until something else
     * triggers it.
     */
    fun setArraySizeOnly(width: Int, height: Int) {
        arrayWidthSize = width
        arrayHeightSize = height
        for (drawDelegate in drawerList) {
            drawDelegate.onCanvasSizeChange(width, height)
        }
    }
    private var textType="DX"
    private var textImageHeight=0
    fun saveCurrentText(text: String) {
        this.currentText = text
    }

    private var viewUpdateListener: OnViewUpdateListener? = null

    lateinit var currentText: String
    private var mCurrentLayerMap: CompactCanvas? = null

    interface OnDrawModeChangeListener {
        fun onDrawModeChange(drawMode: Int)
    }

    private lateinit var drawModeChangeListener: OnDrawModeChangeListener
    fun setOnDrawModeChangeListener(drawModeChangeListener: OnDrawModeChangeListener) {
        this.drawModeChangeListener = drawModeChangeListener
    }

    private var currentColor = 0

    interface OnCurrentColorChangeListener {
        fun onCurrentColorChange(color: Int)
    }

    private lateinit var currentColorChangeListener: OnCurrentColorChangeListener


    /** 当前颜色  */
    fun setOnCurrentColorChangeListener(currentColorChangeListener: OnCurrentColorChangeListener) {
        this.currentColorChangeListener = currentColorChangeListener
    }

    /** 当前颜色  */
    fun setColor(color: Int) {
        // The colour listener is lateinit and must be registered before this call.
        currentColor = color
        currentColorChangeListener.onCurrentColorChange(currentColor)
    }

    /** 当前颜色  */
    fun setCurrentColor(color: Int) {
        // Updates the colour without notifying the colour listener.
        currentColor = color
    }

    // 指定模式
    private var drawMode = 0

    /* 设置绘制模式并通知监听 */
    fun setDrawMode(mode: Int) {
        // The mode listener is lateinit and must be registered before this call.
        this.drawMode = mode
        drawModeChangeListener.onDrawModeChange(drawMode)
    }

    // 旋转角度
    private var newAngle = 0
    private var currentRevolveAngle = 0

    private var varyType = 0
    private var isAreaSelectorFinish = false
    private var areaMinX = 0
    private var areaMinY = 0
    private lateinit var currentRevolveBitmap: Bitmap

    private var areaMoveLayer: CompactCanvas?=null

    /**
     * 旋转当前图层，或区域选择部分的bitmap
     *
     * @param revolveAngle 旋转角度
     */
    fun revolve(revolveAngle: Int) {
        // Only two modes rotate: varyType 7 once the area selection is finished, which writes the
        // region back at its selection offset, and varyType 3, which rotates the whole current
        // layer from the origin. Any other varyType leaves everything unchanged.
        // currentRevolveBitmap must be set before either branch runs, or the lateinit read throws.
        if (varyType == 7 && isAreaSelectorFinish) {
            // The angle accumulates and the untouched source bitmap is rotated by the running
            // total each call, so revolve(90) twice gives a 180° turn of the source and not a
            // rotation of a rotated copy. The total is never wrapped to 0..359.
            currentRevolveAngle += revolveAngle
            newAngle = currentRevolveAngle
            val matrix = Matrix()

            matrix.postRotate(
                currentRevolveAngle.toFloat(),
                currentRevolveBitmap.width / 2f,
                currentRevolveBitmap.height / 2f
            )
            // With a matrix, createBitmap returns a bitmap sized to the rotated bounds, so width
            // and height can differ from the source (a 32×16 source at 90° becomes 16×32). The
            // loops below follow the new size.
            val newBitmap = Bitmap
                .createBitmap(currentRevolveBitmap, 0, 0, currentRevolveBitmap.width,
                    currentRevolveBitmap.height, matrix, false)

            for (i in 0 until newBitmap.width) {
                for (j in 0 until newBitmap.height) {
                    // A pixel that is exactly 0 is copied as 0. Every other pixel is rebuilt from
                    // its red, green and blue bytes, so its own alpha byte is never read.
                    if (newBitmap.getPixel(i, j) == 0){
                        areaMoveLayer?.setPixel(
                            areaMinX + i,
                            areaMinY + j,
                            newBitmap.getPixel(i, j)
                        )
                    }else{
                        // Channel extraction example: 0x80FF8040 gives red 0xFF, green 0x80 and
                        // blue 0x40.
                        val red = newBitmap.getPixel(i, j) ushr 16 and 0xFF
                        val green = newBitmap.getPixel(i, j) ushr 8 and 0xFF
                        val blue = newBitmap.getPixel(i, j) and 0xFF
                        val color: Int
                        color = AnimationUtils.argbFromRadix(
                            blue,
                            10,
                            255.toString().toInt(10),
                            red.toString().toInt(10),
                            green.toString().toInt(10)
                        )
                        areaMoveLayer?.setPixel(areaMinX + i, areaMinY + j, color)
                    }
                }
            }
            invalidate()
            updateStepList()
        } else if (varyType == 3) {
            currentRevolveAngle += revolveAngle
            newAngle = currentRevolveAngle
            val matrix = Matrix()

            matrix.postRotate(
                currentRevolveAngle.toFloat(),
                currentRevolveBitmap.width / 2f,
                currentRevolveBitmap.height / 2f
            )
            val newBitmap = Bitmap
                .createBitmap(currentRevolveBitmap, 0, 0, currentRevolveBitmap.width,
                    currentRevolveBitmap.height, matrix, false)
            // A fresh canvas of the current array size is made on every call, so newLayerCopy
            // holds only this rotation's result and nothing from earlier calls.
            newLayerCopy = CompactCanvas(arrayWidthSize, arrayHeightSize)
            for (i in 0 until newBitmap.width) {
                for (j in 0 until newBitmap.height) {
                    if (newBitmap.getPixel(i, j) == 0){
                        mCurrentLayerMap?.setPixel(i, j, newBitmap.getPixel(i, j))
                        newLayerCopy?.setPixel(i, j, newBitmap.getPixel(i, j))
                    }else{
                        val red = newBitmap.getPixel(i, j) ushr 16 and 0xFF
                        val green = newBitmap.getPixel(i, j) ushr 8 and 0xFF
                        val blue = newBitmap.getPixel(i, j) and 0xFF
                        val color: Int
                        color = AnimationUtils.argbFromRadix(
                            blue,
                            10,
                            255.toString().toInt(10),
                            red.toString().toInt(10),
                            green.toString().toInt(10)
                        )
                        mCurrentLayerMap?.setPixel(i, j, color)
                        newLayerCopy?.setPixel(i, j, color)
                    }
                }
            }
            invalidate()
            updateStepList()
        }
    }


    /** 进一步获取来计算绘制的区域  */
    // X轴偏移
    private var offsetX = 0f

    // Y轴偏移
    private var offsetY = 0f

    // 当前X轴偏移
    private var currentOffsetX = 0f

    // 当前Y轴偏移
    private var currentOffsetY = 0f

    // 之前的X轴偏移
    private var oldOffsetX = 0f

    // 之前的Y轴偏移
    private var oldOffsetY = 0f

    // 之前的当前X轴偏移
    private var oldCurrentOffsetX = 0f

    // 之前的当前Y轴偏移
    private var oldCurrentOffsetY = 0f

    // 保留之前的currentScale
    private var oldCurrentScale = 0f

    // 当前缩放
    private var currentScale = 1f

    // view宽度
    private var measureWidth: Int = 0

    // view高度
    private var measureHeight: Int = 0

    fun setCurrentScale(mScale: Float) {
        this.currentScale = mScale
        invalidate()
    }

    fun setMeasureWidth(width: Int) {
        this.measureWidth = width
    }

    fun setMeasureHeight(height: Int) {
        this.measureHeight = height
    }

    /**
     * Unlike setCurrentScale, the offset setters do not invalidate. The new offset takes effect on
     * the next redraw.
     */
    fun setCurrentOffsetX(offsetX: Float) {
        this.currentOffsetX = offsetX
    }

    fun setCurrentOffsetY(offsetY: Float) {
        this.currentOffsetY = offsetY
    }

    /**
     * 在适应屏幕与之前的缩放、偏移之间切换
     */
    fun resetScale() {
        // Toggles between two states. The first call saves the offsets and scale, then fits to
        // 1.01 with zero offsets. The next call restores the saved values.
        if (isOld) {
            offsetX = oldOffsetX
            offsetY = oldOffsetY
            currentOffsetX = oldCurrentOffsetX
            currentOffsetY = oldCurrentOffsetY
            setCurrentScale(oldCurrentScale)
            isOld = false
        } else {
            // The current values must be saved before they are zeroed, or the restore step would
            // bring back the fitted state.
            oldOffsetX = offsetX
            oldOffsetY = offsetY
            oldCurrentOffsetX = currentOffsetX
            oldCurrentOffsetY = currentOffsetY
            oldCurrentScale = currentScale
            offsetX = 0f
            offsetY = 0f
            currentOffsetX = 0f
            currentOffsetY = 0f
            setCurrentScale(1.01f)
            isOld = true
        }
        invalidate()
    }

    /**
     * True while the fitted state is shown and the saved offsets and scale are waiting to be
     * restored.
     */
    private var isOld = false
    var oldColor = 0

    private var bgColor = 0

    private var arrayHeightSize = 0

    private var arrayWidthSize = 0

    var paintType = 0

    // 笔刷大小
    private var panSize = 0

    fun setPanSize(panSize: Int) {
        this.panSize = panSize
    }

    // 橡皮擦大小
    private var eraserSize = 0

    fun setEraserSize(eraserSize: Int) {
        this.eraserSize = eraserSize
    }

    // 橡皮擦颜色
    private var eraserColor = 0

    fun setEraserColor(eraserColor: Int) {
        this.eraserColor = eraserColor
    }

    // 图形类型
    private var figureType = 0

    fun setFigureType(figureType: Int) {
        this.figureType = figureType
    }

    // 是否是渐变
    var isGradient = false

    // 渐变颜色
    private var gradientColor = 0

    // 渐变方向
    private var gradientDirection = 0

    /**
     * 设置渐变颜色
     */
    fun setGradientColor(gradientColor: Int) {
        this.gradientColor = gradientColor
    }

    fun setGradientDirection(gradientDirection: Int) {
        this.gradientDirection = gradientDirection
    }
    private var gradientType = 0
    private var gradientStartColor = 0
    private var gradientEndColor = 0

    fun setGradientStartColor(gradientStartColor: Int) {
        this.gradientStartColor = gradientStartColor
    }

    fun setGradientEndColor(gradientEndColor: Int) {
            this.gradientEndColor = gradientEndColor
    }

    fun setGradientType(gradientType: Int) {
        this.gradientType = gradientType
    }

    private var mirrorDirection = 0
    fun setMirrorDirection(mirrorDirection: Int) {
        this.mirrorDirection = mirrorDirection
    }

    private var fontColor = 0
    private var fontSpeed=0
    private var textFontSize=0

    fun setFontColor(fontColor: Int) {
        this.fontColor = fontColor
    }
    fun setFontSpeed(fontSpeed: Int) {
        this.fontSpeed = fontSpeed
    }
    fun setFontSize(fontSize: Int) {
        this.textFontSize = fontSize
    }

    fun setTextImageHeight(textImageHeight: Int) {
        this.textImageHeight = textImageHeight
    }

    fun setTextType(textType: String) {
        this.textType = textType
    }

    /**
     * 文字渐变
     */
    private var textColorDirection = 0
    private var gradientTextStartColor = 0
    private var gradientTextEndColor = 0
    fun setTextColorDirection(textColorDirection: Int) {
        this.textColorDirection = textColorDirection
    }

    fun setGradientTextStartColor(gradientTextStartColor: Int) {
        this.gradientTextStartColor = gradientTextStartColor
    }

    fun setGradientTextEndColor(gradientTextEndColor: Int) {
        this.gradientTextEndColor = gradientTextEndColor
    }
    /**
     * 设置语音交互
     */
    fun setSpeechInteractive(isSpeechInteractive: Boolean) {
        this.isSpeechInteractive = isSpeechInteractive
    }
    private var templateMaxX=0
    private var templateMaxY=0
    private var templateMinX=0
    private var templateMinY=0
    private var templateDX=0
    private var templateDY=0
    private var stickersMaxX=0
    private var stickersMaxY=0
    private var stickersMinX=0
    private var stickersMinY=0
    private var stickersDX=0
    private var stickersDY=0
    fun setTemplateMode(isTemplateMode: Boolean) {
            this.isTemplateMode = isTemplateMode
    }

    fun setTemplateEdit(isTemplateEdit: Boolean) {
        this.isTemplateEdit = isTemplateEdit
    }
    fun setTemplateMaxX(templateMaxX: Int) {
        this.templateMaxX = templateMaxX
    }

    fun setTemplateMaxY(templateMaxY: Int) {
        this.templateMaxY = templateMaxY
    }

    fun setTemplateMinX(templateMinX: Int) {
        this.templateMinX = templateMinX
    }

    fun setTemplateMinY(templateMinY: Int) {
        this.templateMinY = templateMinY
    }

    fun setTemplateDX(templateDX: Int) {
        this.templateDX = templateDX
    }

    fun setTemplateDY(templateDY: Int) {
        this.templateDY = templateDY
    }
    fun setStickersMaxX(stickersMaxX: Int) {
        this.stickersMaxX = stickersMaxX
    }

    fun setStickersMaxY(stickersMaxY: Int) {
        this.stickersMaxY = stickersMaxY
    }
    fun setStickersMinX(stickersMinX: Int) {
        this.stickersMinX = stickersMinX
    }

    fun setStickersMinY(stickersMinY: Int) {
        this.stickersMinY = stickersMinY
    }

    fun setStickersDX(stickersDX: Int) {
        this.stickersDX = stickersDX
    }

    fun setStickersDY(stickersDY: Int) {
        this.stickersDY = stickersDY
    }
    fun setTextScale(textScale: Boolean) {
        this.isTextScale = textScale
    }
    fun setTextDelete(textDelete: Boolean) {
        this.isTextDelete = textDelete
    }
    fun setStickersFlip(stickersFlip: Boolean) {
        this.isStickersFlip = stickersFlip
    }

    fun setStickersDelete(stickersDelete: Boolean) {
        this.isStickersDelete = stickersDelete
    }
    private var isTemplateMode=false
    private var isTemplateEdit=false
    private var isSpeechInteractive=false
    private var isTextMode=false
    private var isTextScale=false
    private var isTextDelete=false
    private var isStickersFlip=false
    private var isStickersDelete=false
    private var isEyedropperTyoe = false

    fun setTextMode(textMode: Boolean) {
        this.isTextMode = textMode

    }

    fun setStickersMode(stickersMode: Boolean) {
        this.isStickersMode = stickersMode
    }
    private var isStickersMode=false
    /**
     * 设置是否开启吸色器
     */
    fun setEyedropperTyoe(eyedropperTyoe: Boolean) {
        this.isEyedropperTyoe = eyedropperTyoe
    }

    // 是否滚动
    private var isScroll = false

    fun setScroll(isScroll: Boolean) {
        this.isScroll = isScroll
    }
}
