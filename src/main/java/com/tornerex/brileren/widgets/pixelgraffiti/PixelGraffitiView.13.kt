package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.library.utils.log.CLog
import kotlin.math.max

class PixelGraffitiView @JvmOverloads constructor(

    context: Context?, attrs: AttributeSet?= null, defStyle: Int=0

) : View(context,attrs,defStyle), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {



    private var currentOffsetX: Float = 0.toFloat()
    private var currentOffsetY: Float = 0.toFloat()

    private var varyType: Int = 1

    var drawMode: Int = 0
        private set

    var isTextMode: Boolean = false
    var isStickersMode: Boolean = false
    var isTemplateMode: Boolean = false

    var isTextDelete: Boolean = false
    var isTextScale: Boolean = false
    var isStickersDelete: Boolean = false
    var isStickersFlip: Boolean = false
    var isTemplateDelete: Boolean = false
    var isTemplateScale: Boolean = false
    var isTemplateEdit: Boolean = false

    private var isScroll = false
    private var isOld = false

    private var lastScrollX = 0f
    private var lastScrollY = 0f


    private var viewUpdateListener: OnViewUpdateListener? = null


    private var pixelGridWidth: Float = 0.toFloat()
    private var pixelGridHeight: Float = 0.toFloat()

    private var measureWidth: Int = 0
    private var measureHeight: Int = 0

    private var arrayWidthSize: Int = 0 // 单位 array
    private var arrayHeightSize: Int = 0// 单位 array

    private var currentScale: Float = 0.toFloat()


    private var bigScale: Float = 0.toFloat()


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        measureWidth = right - left
        measureHeight = bottom - top

        // Integer division picks the fit: a 100x32 array gives 3 and fits the width, while 64x32
        // gives 2 and fits the height. arrayHeightSize must be nonzero before layout, or this
        // division throws.
        if (arrayWidthSize / arrayHeightSize >= 3) {
            val pixelGridSize = measureWidth * 1f / arrayWidthSize
            setPixelGridSize(pixelGridSize, pixelGridSize)
        } else {
            val pixelGridSize = measureHeight * 1f / arrayHeightSize
            setPixelGridSize(pixelGridSize, pixelGridSize)
        }

        // This centres the grid. A 1000x500 view with a 100x32 array gets 10px cells, a 1000x320
        // grid and an offset of (0, 90).
        setTranslate(
            (measureWidth - pixelGridWidth * arrayWidthSize) / 2,
            (measureHeight - pixelGridHeight * arrayHeightSize) / 2
        )
    }



    /**
     * Text mode opens the text action without the hit test that a tap uses. Template and sticker
     * modes ignore long presses.
     */
    override fun onLongPress(event: MotionEvent) {
        if (isTextMode) {
            if (viewUpdateListener != null && !isTextDelete) {
                viewUpdateListener!!.onTextRectClick()
            }
        }else if (isTemplateMode){

        } else if (isStickersMode) {

        } else {
            updateArray(event.x, event.y)
        }
    }


    override fun onScale(detector: ScaleGestureDetector): Boolean {
        isOld = false
        // The scale compounds per gesture step and has no lower bound here.
        setCurrentScale(detector.scaleFactor * currentScale)

        // The cap is bigScale + 1, so bigScale 3 allows at most 4x.
        if (currentScale > bigScale + 1f) {
            setCurrentScale(bigScale + 1f)
        }
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Zero marks "not yet captured", so the anchor is taken from the first scroll event. A
        // touch exactly at x or y = 0 is re-captured on the next event.
        if (lastScrollX == 0f) {
            lastScrollX = e2.x
        }
        if (lastScrollY == 0f) {
            lastScrollY = e2.y
        }
        CLog.d("PixelGraffitiView","pointerCount p1:${e2.pointerCount},p0:${e1?.pointerCount}")
        //双指 拖动画布
        if (e2.pointerCount == 2) {
            // Once set, this flag stops the single-finger branch below from editing anything.
            isScroll = true
            currentOffsetX -= distanceX
            // The pan is clamped to ±half the view size times bigScale. A 1000px width with
            // bigScale 2 allows an offset from -1000 to 1000.
            currentOffsetX = max(currentOffsetX.coerceAtMost(measureWidth * bigScale / 2), -measureWidth * bigScale / 2)
            currentOffsetY -= distanceY
            currentOffsetY = max(currentOffsetY.coerceAtMost(measureHeight * bigScale / 2), -measureHeight * bigScale / 2)
            // Below scale 1 the pan is discarded, so a shrunk canvas always stays at zero offset.
            if (currentScale < 1) {
                currentOffsetX = 0f
                currentOffsetY = 0f
                invalidate()
            } else {
                invalidate()
            }
        } else {
            CLog.d("PixelGraffitiView","p1.pointerCount != 2 !isScroll:${!isScroll}")
            if (!isScroll) {
                if (isTextMode) {
                    CLog.d("PixelGraffitiView","isTextMode")
                    if (!isTextDelete && !isTextScale && e1!=null)
                        updateTextLayer(e1.x, e1.y, e2.x, e2.y)
                } else if (isTemplateMode) {
                    CLog.d("PixelGraffitiView","isTemplateMode")
                    if (!isTemplateDelete && !isTemplateScale && !isTemplateEdit && e1!=null) {
                        updateTemplateLayer(e1.x, e1.y, e2.x, e2.y)
                    }
                } else if (isStickersMode) {
                    CLog.d("PixelGraffitiView","isStickersMode")
                    if (!isStickersDelete && !isStickersFlip && e1!=null)
                        updateStickersLayer(e1.x, e1.y, e2.x, e2.y)
                } else {
                    if (varyType == 1) {// 整体移动
                        // GestureDetector may pass a null start event, and then the drag is
                        // skipped.
                        if (e1!=null)
                        updateWholeMove(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == 2) {// 整体复制
                        if (e1!=null)
                        updateWholeCopy(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == 3) {
                        // no scroll handling for this type
                    } else if (varyType == 4) {// 整体变换
                        if (e1!=null)
                        updateWholeTransform(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == 5) {// 局部移动
                        if (e1!=null)
                        updateAreaMove(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == 6) {// 区域复制
                        if (e1!=null)
                        updateAreaCopy(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == 7) {// 区域旋转
                        if (e1!=null)
                        updateAreaRevolve(e1.x, e1.y, e2.x, e2.y)
                    } else if (varyType == 8) {// 区域变换
                        if (e1!=null)
                        updateAreaTransform(e1.x, e1.y, e2.x, e2.y)
                    } else {
                        // Modes 0 and 1 draw from the captured anchor to the current point. Mode 4
                        // updates only the current point. Mode 3 spans from the gesture start to
                        // the current point. Any other mode ignores the drag.
                        when (drawMode) {
                            0, 1 ->
                                updateArrayScroll(lastScrollX, lastScrollY, e2.x, e2.y)

                            4 ->
                                updateArray(e2.x, e2.y)

                            3 ->
                                if (e1!=null)
                                    updateFigure(e1.x, e1.y, e2.x, e2.y)
                        }
                    }
                }
            }
        }
        return true
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        if (isTextMode) {
            if (viewUpdateListener != null && !isTextDelete && pointInRectTextClick(
                    event.x,
                    event.y
                )
            ) {
                viewUpdateListener!!.onTextRectClick()
            }
        } else if (isTemplateMode) {
            if (viewUpdateListener != null && !isTemplateDelete) {
                if (pointInRectTemplateClick(event.x, event.y)) {
                    viewUpdateListener!!.onTemplateRectClick(false)
                } else if (pointInRectEditTemplate(event.x, event.y)) {
                    viewUpdateListener!!.onTemplateRectClick(true)
                } else {
                    // A tap outside both rects is reported as a position pair taken from
                    // getClickPosition.
                    val clickPosition = getClickPosition(event.x, event.y)
                    viewUpdateListener!!.onTemplatePointClick(clickPosition[0], clickPosition[1])
                }
            }
        } else if (isStickersMode) {
            if (viewUpdateListener != null && !isStickersFlip && !isStickersDelete) {
                if (pointInRectStickersClick(event.x, event.y)) {
                    viewUpdateListener!!.onStickersRectClick()
                } else {
                    val clickPosition = getClickPosition(event.x, event.y)
                    viewUpdateListener!!.onStickersPointClick(clickPosition[0], clickPosition[1])
                }
            }
        } else {
            updateArray(event.x, event.y)
        }

        return false
    }

}
