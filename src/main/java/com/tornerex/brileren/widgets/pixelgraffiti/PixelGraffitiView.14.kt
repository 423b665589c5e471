package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.library.utils.log.CLog

/**
 * Acts as its own scale and gesture listener, so both detectors below are built with this view as
 * the callback.
 */
class PixelGraffitiView constructor(
    context: Context?,
    attrs: AttributeSet?
) : View(context, attrs),
    ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {
    //最小缩放比例
    private var smallScale = 1F

    //最大缩放比例
    private var bigScale = 3F
    /**
     * Offsets stay at zero while the scale is below 1, because ACTION_UP resets them there.
     */
    private var currentOffsetX = 0F
    private var currentOffsetY = 0F
    private var currentScale = 1F

    //缩放检测
    private var scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(this.context, this)

    //手势检测器
    private var gestureDetector: GestureDetector = GestureDetector(this.context, this)

    //记录当前手势下的偏移x,y的变化量
    private var lastDeltaX = 0F
    private var lastDeltaY = 0F

    ///////////////positionArray///////////////////
    //最小模板套图框的坐标数
    private val minTemplateWidthPositionCount = 1
    /**
     * Text, template, sticker and selection bounds are grid cell indices, not pixels. Max values
     * are clamped to arrayWidthSize/arrayHeightSize.
     */
    private var textMaxX = 0
    private var textMaxY = 0
    private var textMinX = 0
    private var textMinY = 0
    private var textDX = 0
    private var textDY = 0
    private var templateMaxX = 0
    private var templateMaxY = 0
    private var templateMinX = 0
    private var templateMinY = 0
    private var templateDX = 0
    private var templateDY = 0
    private var stickersMaxX = 0
    private var stickersMaxY = 0
    private var stickersMinX = 0
    private var stickersMinY = 0
    private var areaMaxX = 0
    private var areaMaxY = 0
    private var areaMinX = 0
    private var areaMinY = 0

    private lateinit var viewUpdateListener: OnViewUpdateListener

    private var areaMoveLayer: CompactCanvas? = null
    private var currentLayerCopy: CompactCanvas? = null
    private var currentLayerPosition = 0
    private lateinit var currentRevolveBitmap: Bitmap
    private var drawMode = 0
    private var isAreaSelectorFinish = false
    private var isScaling = false
    private var isScroll = false
    private var isStickersDelete = false
    private var isStickersFlip = false
    private var isStickersMode = false
    private var isTemplateDelete = false
    private var isTemplateEdit = false
    private var isTemplateMode = false
    private var isTemplateScale = false
    private var isTextDelete = false
    private var isTextMode = false
    private var isTextScale = false
    private var lastScrollX = 0F
    private var lastScrollY = 0F
    private var mCurrentLayerMap: CompactCanvas? = null
    private var measureHeight = 0
    private var measureWidth = 0
    private var oldX = 0F
    private var oldY = 0F
    private var pixelGridHeight = 0F
    private var pixelGridWidth = 0F
    private var translateX = 0F
    private var translateY = 0F
    private var varyType = 0
    private var arrayWidthSize = 0
    private var arrayHeightSize = 0
    /**
     * Indexed [x][y]. An empty array means there is no pending shape to commit.
     */
    private var figureColorArray: Array<IntArray> = arrayOf()
    private var layerList: List<GraffitiPreviewBean> = ArrayList()
    private var bitmapList: List<Bitmap> = ArrayList()

    /**
     * Both detectors see every event first. The branches below may feed the same event again, and
     * the method always returns true so the view keeps getting the rest of the gesture stream.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        CLog.d("PixelGraffitiView", "onTouchEvent:" + event.pointerCount)
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (isTextMode) {
                    if (pointInRectDelete(event.x, event.y)) {
                        isTextDelete = true
                        isTextScale = false
                    } else if (pointInRectScale(event.x, event.y)) {
                        isTextScale = true
                        isTextDelete = false
                    }
                }
                if (isTemplateMode) {
                    if (pointInRectDeleteTemplate(event.x, event.y)) {
                        isTemplateDelete = true
                        isTemplateScale = false
                        isTemplateEdit = false
                    } else if (pointInRectScaleTemplate(event.x, event.y)) {
                        isTemplateScale = false
                        isTemplateDelete = false
                        isTemplateEdit = false
                    } else if (pointInRectEditTemplate(event.x, event.y)) {
                        isTemplateScale = false
                        isTemplateDelete = false
                        isTemplateEdit = true
                    }
                }
                if (isStickersMode) {
                    if (pointInRectDeleteStickers(event.x, event.y)) {
                        isStickersDelete = true
                        isStickersFlip = false
                    } else if (pointInRectFlipStickers(event.x, event.y)) {
                        isStickersDelete = false
                        isStickersFlip = true
                    }
                }
                // A new touch starts unscaled, and the two-finger spacing tracking restarts from
                // its first sample.
                isScaling = false
                lastDeltaX = 0F
                lastDeltaY = 0F
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                //两个手指按下
                if (event.pointerCount == 2) {
                    //判定是需要缩放还是滑动
                    if (getDirection(event) <= 90) {
                        gestureDetector.onTouchEvent(event)
                    } else {
                        scaleGestureDetector.onTouchEvent(event)
                        isScaling = true
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // During ACTION_POINTER_UP the count still includes the finger being lifted, so 2
                // means two fingers are going down to one.
                if (2 == event.pointerCount) {//有两根手指按在屏幕上
                    if (isScaling) {  //缩放状态
                        scaleGestureDetector.onTouchEvent(event)
                    } else {
                        //未缩放时标记为滑动，抬起时不再绘制
                        isScroll = true
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                //1.仅仅不停的滑动
                //2.缩放后抬起一个手指再次按下第二次滑动的时候需要触发下面的逻辑
                if (!isScaling && event.pointerCount == 1) {
                    CLog.d("PixelGraffitiView", "!isScaling && event.pointerCount == 1")
                    //1.仅仅不停的滑动
                    gestureDetector.onTouchEvent(event)
                } else if (isScaling && event.pointerCount == 2) {
                    CLog.d("PixelGraffitiView", "isScaling && event.pointerCount == 2")
                    //2.缩放或停的滑动
                    if (getDirection(event) <= 90) {
                        isScaling = false
                        gestureDetector.onTouchEvent(event)
                    } else {
                        isScaling = true
                        scaleGestureDetector.onTouchEvent(event)
                    }
                } else if (event.pointerCount == 2) {
                    CLog.d("PixelGraffitiView", "event.pointerCount == 2")
                    //3.非缩放或非停的滑动
                    val currentX = event.getX(0) - event.getX(1)
                    val currentY = event.getY(0) - event.getY(1)
                    // A stored pair of exact zeros counts as "no sample yet". Two fingers at the
                    // same x and y would therefore restart the tracking.
                    if (lastDeltaX == 0f && lastDeltaY == 0f) {
                        lastDeltaX = currentX
                        lastDeltaY = currentY
                    } else {
                        // After the first sample this stores half the change, not the new finger
                        // spacing. For example, a stored 100 and a current 140 give (140 - 100) /
                        // 2 = 20, and the next move is measured against 20.
                        lastDeltaX = (currentX - lastDeltaX) / 2
                        lastDeltaY = (currentY - lastDeltaY) / 2
                    }
                }
                //更新文本框与模板套图的范围
                if (isTextMode && isTextScale) {

                    CLog.d("PixelGraffitiView", "isTextMode && isTextScale")

                    var textMovePY: Float
                    // Touch-to-cell mapping has three cases. Below 1 it uses the shrink margin
                    // (measureWidth - measureWidth * currentScale) and ignores currentOffsetX/Y,
                    // which ACTION_UP zeroes anyway. At exactly 1 it is a plain division. Above 1
                    // it uses the progress and the current offsets.
                    if (currentScale < 1F) {
                        //当前像素块坐标(x)
                        textMaxX = (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() -
                                    measureWidth * currentScale,
                            2F,
                            event.x - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                        //当前像素块坐标(y)
                        textMovePY = AnimationUtils.solveFloatNested(
                            measureHeight,
                            currentScale,
                            measureHeight,
                            2F,
                            event.y - translateY * currentScale,
                            currentScale
                        )
                        textMaxY = (textMovePY / pixelGridHeight).toInt()
                    } else if (currentScale == 1F) {
                        //当前像素块坐标(x)
                        textMaxX = ((event.x - translateX) / pixelGridWidth).toInt()
                        //当前像素块坐标(y)
                        textMaxY = ((event.y - translateY) / pixelGridHeight).toInt()
                    } else {
                        // Zoom progress between 1 and bigScale. With scale 2 and bigScale 3 it is
                        // (2 - 1) / (3 - 1) = 0.5. The x margin passed next is then measureWidth *
                        // 0.5 * 2 / 2, so 500 for a 1000 px view.
                        val deltaRes = (currentScale - 1) / (bigScale - 1)//进度
                        //当前像素块坐标(x)
                        textMaxX =
                            (AnimationUtils.normalizeFloat(
                                measureWidth * deltaRes * (bigScale - 1) / 2F,
                                currentOffsetX,
                                event.x - translateX * currentScale,
                                currentScale
                            ) / pixelGridWidth).toInt()
                        //当前像素块坐标(y)
                        textMovePY =

                            AnimationUtils.normalizeFloat(
                                f_2.b(
                                    bigScale,
                                    1F,
                                    measureHeight * deltaRes,
                                    2F
                                ),
                                currentOffsetY,
                                event.y - translateY * currentScale,
                                currentScale
                            )

                        textMaxY = (textMovePY / pixelGridHeight).toInt()
                    }
                    // The minimum size is applied before the upper clamp. If textMinX +
                    // minTextWidth() passes arrayWidthSize, the grid bound wins and the box can
                    // end up smaller than the minimum.
                    if (textMaxX <= textMinX + minTextWidth()) {
                        textMaxX = textMinX + minTextWidth()
                    }
                    if (textMaxY <= textMinY + minTextHeight()) {
                        textMaxY = textMinY + minTextHeight()
                    }

                    // A max equal to the array size is allowed, because maxima are exclusive
                    // bounds like the until loops below.
                    if (textMaxX > arrayWidthSize) textMaxX = arrayWidthSize
                    if (textMaxY > arrayHeightSize) textMaxY = arrayHeightSize
                    viewUpdateListener.onTextRectChanged(textMinX, textMinY, textMaxX, textMaxY)
                    invalidate()
                }

                // Only the right edge follows the finger here. templateMaxY keeps its value and is
                // only clamped.
                if (isTemplateMode && isTemplateScale) {
                    CLog.d("PixelGraffitiView", "isTemplateMode && isTemplateScale")
                    if (currentScale < 1F) {
                        //当前像素块坐标(x)
                        templateMaxX = (AnimationUtils.solveScaleFloat(
                            measureWidth.toFloat() -
                                    measureWidth * currentScale,
                            2F,
                            event.x - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    } else if (currentScale == 1F) {
                        //当前像素块坐标(x)
                        templateMaxX = ((event.x - translateX) / pixelGridWidth).toInt()
                    } else {
                        val deltaRes = (currentScale - 1) / (bigScale - 1)//进度
                        //当前像素块坐标(x)
                        templateMaxX = (AnimationUtils.normalizeFloat(
                            measureWidth * deltaRes * (bigScale - 1) / 2F,
                            currentOffsetX,
                            event.x - translateX * currentScale,
                            currentScale
                        ) / pixelGridWidth).toInt()
                    }
                    // Keeps the template at least one cell wide.
                    if (templateMaxX <= templateMinX + minTemplateWidthPositionCount) {
                        templateMaxX = templateMinX + minTemplateWidthPositionCount
                    }

                    if (templateMaxX > arrayWidthSize) templateMaxX = arrayWidthSize
                    if (templateMaxY > arrayHeightSize) templateMaxY = arrayHeightSize
                    viewUpdateListener.onTemplateRectChanged(
                        templateMinX,
                        templateMinY,
                        templateMaxX,
                        templateMaxY
                    )
                    invalidate()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isScaling = false
            }
            MotionEvent.ACTION_UP -> {
                isScaling = false
                oldX = 0F
                oldY = 0F
                lastScrollX = 0F
                lastScrollY = 0F
                // Edits are committed only when one finger lifts and no two-finger scroll happened
                // in this gesture. isScroll is cleared further down so the next gesture starts
                // fresh.
                if (1 == event.pointerCount && !isScroll) {
                    // figureColorArray is indexed [x][y], and zero cells are skipped so they leave
                    // the layer unchanged. The array is emptied afterwards so the same shape is
                    // not applied again on a later release.
                    if (drawMode == 3 && figureColorArray.isNotEmpty()) {
                        for (x in figureColorArray.indices) {
                            for (y in figureColorArray[x].indices) {
                                if (figureColorArray[x][y] != 0) {
                                    mCurrentLayerMap?.setPixel(x, y, figureColorArray[x][y])
                                }
                            }
                        }
                        figureColorArray = arrayOf()
                        layerList.getOrNull(currentLayerPosition)?.setLayer(currentLayerMap)
                        // viewUpdateListener is lateinit, and reading it before assignment throws.
                        if (::viewUpdateListener.isInitialized) {
                            viewUpdateListener.updateEditMode()
                        }
                    }
                    when (varyType) {
                        1 -> {
                            // A deep copy keeps later edits to currentLayerCopy from showing up in
                            // the current layer.
                            mCurrentLayerMap = currentLayerCopy?.deepCopy()
                            varyAddStep()
                        }
                        2 -> {
                            // Both sides are deep-copied before the swap, so the two layers share
                            // no pixel storage afterwards.
                            val bufferA = currentLayerCopy?.deepCopy()
                            val bufferB = mCurrentLayerMap?.deepCopy()
                            mCurrentLayerMap = bufferA
                            currentLayerCopy = bufferB
                            varyAddStep()
                        }
                        4 -> {
                            // Overwrites every cell of the grid. If there is no copy layer, cells
                            // become 0.
                            for (x in 0 until arrayWidthSize) {
                                for (y in 0 until arrayHeightSize) {
                                    mCurrentLayerMap?.setPixel(
                                        x,
                                        y,
                                        currentLayerCopy?.getPixel(x, y) ?: 0
                                    )
                                }
                            }
                            varyAddStep()
                        }
                        5 -> {
                            if (!isAreaSelectorFinish) {
                                // An empty or inverted selection is dropped and all four bounds
                                // return to 0. Min bounds are inclusive and max bounds exclusive.
                                if (areaMaxX <= areaMinX || areaMaxY <= areaMinY) {
                                    areaMaxX = 0
                                    areaMinX = areaMaxX
                                    areaMaxY = 0
                                    areaMinY = areaMaxY
                                } else {
                                    // Setting the finish flag first means a later release does not
                                    // clear the same area again.
                                    isAreaSelectorFinish = true
                                    //清空选区内的像素
                                    for (x in areaMinX until areaMaxX) {
                                        for (y in areaMinY until areaMaxY) {
                                            currentLayerCopy?.setPixel(x, y, 0)
                                        }
                                    }
                                    varyAddStep()
                                }
                            }
                        }
                        6 -> {
                            if (!isAreaSelectorFinish) {
                                if (areaMaxX <= areaMinX || areaMaxY <= areaMinY) {
                                    areaMaxX = 0
                                    areaMinX = areaMaxX
                                    areaMaxY = 0
                                    areaMinY = areaMaxY
                                } else {
                                    isAreaSelectorFinish = true
                                    varyAddStep()
                                }
                            }
                        }
                        7, 8 -> {
                            if (!isAreaSelectorFinish) {
                                if (areaMaxX <= areaMinX || areaMaxY <= areaMinY) {
                                    areaMaxX = 0
                                    areaMinX = areaMaxX
                                    areaMaxY = 0
                                    areaMinY = areaMaxY
                                } else {
                                    isAreaSelectorFinish = true
                                    // The bitmap is sized to the selection. For example, areaMinX
                                    // 2 and areaMaxX 6 give width 4, with local x from 0 to 3. The
                                    // size check above keeps both dimensions at least 1, which
                                    // createBitmap requires.
                                    currentRevolveBitmap = Bitmap.createBitmap(
                                        areaMaxX - areaMinX,
                                        areaMaxY - areaMinY,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    //把选区内的像素移到单独的图层和位图中
                                    areaMoveLayer = CompactCanvas(arrayWidthSize, arrayHeightSize)
                                    for (x in areaMinX until areaMaxX) {
                                        for (y in areaMinY until areaMaxY) {
                                            val color: Int = currentLayerCopy?.getPixel(x, y) ?: 0
                                            currentRevolveBitmap.setPixel(
                                                x - areaMinX,
                                                y - areaMinY,
                                                color
                                            )
                                            areaMoveLayer?.setPixel(x, y, color)
                                            currentLayerCopy?.setPixel(x, y, 0)
                                        }
                                    }
                                    varyAddStep()
                                }
                            }
                        }
                    }
                    // Plain drawing (type 0) records through updateStepList. The transform types
                    // above record through varyAddStep.
                    if (varyType == 0) {
                        updateStepList()
                    }
                }

                isScroll = false

                if (isTextMode) {
                    if (isTextDelete) {
                        isTextDelete = false
                        viewUpdateListener.onTextCancelClick()
                    }
                    if (isTextScale) {
                        // Stores the box size at release for later use.
                        textDX = textMaxX - textMinX
                        textDY = textMaxY - textMinY
                        isTextScale = false
                    }
                    bitmapList.size
                }
                if (isTemplateMode) {
                    if (isTemplateDelete) {
                        viewUpdateListener.onTemplateCancelClick()
                        isTemplateDelete = false
                    }
                    if (isTemplateScale) {
                        templateDX = templateMaxX - templateMinX
                        templateDY = templateMaxY - templateMinY
                        isTemplateScale = false

                    }
                    viewUpdateListener.onTemplateRectEnd(
                        templateMinX,
                        templateMinY,
                        templateMaxX,
                        templateMaxY
                    )
                }
                if (isStickersMode) {
                    if (isStickersDelete) {
                        isStickersDelete = false
                        viewUpdateListener.onStickersCancelClick()
                    }
                    if (isStickersFlip) {
                        isStickersFlip = false
                        viewUpdateListener.onStickersFlipClick()
                    }
                    viewUpdateListener.onStickersRectEnd(
                        stickersMinX,
                        stickersMinY,
                        stickersMaxX,
                        stickersMaxY
                    )
                }
                // Out-of-range zoom is only snapped back once the finger lifts, so currentScale
                // may briefly sit outside smallScale..bigScale during a pinch.
                if (currentScale < smallScale || currentScale > bigScale) {
                    //超出缩放范围时还原回去
                    startScaleAnim()
                }
                //当缩小过小的时候无偏移
                if (currentScale < 1F) {
                    currentOffsetX = 0F
                    currentOffsetY = 0F
                }
                invalidate()
            }
        }
        // Returning true even for actions with no branch keeps this view as the target for the
        // whole gesture.
        return true
    }
}
