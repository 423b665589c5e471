package com.tornerex.brileren.widgets.pixelgraffiti

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import kotlin.math.abs

class PixelGraffitiView : View, ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {
    /** 地图宽高像素数 */
    private var arrayWidthSize: Int = 0

    private var arrayHeightSize: Int = 0

    /** 当前图层可视化的像素矩阵对象 */
    private var mCurrentLayerMap: CompactCanvas? = null

    /** 当前操作图层位置 */
    private var currentLayerPosition: Int = 0

    /** 图层预览集合 */
    private var layerList: MutableList<GraffitiPreviewBean> = mutableListOf()

    /** 视图更新监听 */
    private lateinit var viewUpdateListener: OnViewUpdateListener

    /** 将指定图层上下翻转 */
    fun verticalFlipLayer(position: Int) {
        val copy = layerList[position].copy()
        // The result is built in a separate canvas because writing into the source while reading
        // it would overwrite rows not yet copied.
        val arrMap = CompactCanvas(arrayWidthSize, arrayHeightSize)
        for (x in 0 until arrayWidthSize) {
            for (y in 0 until arrayHeightSize) {
                // Both branches send row y to row height-1-y, so rows swap end to end. With height
                // 4, rows 0,1,2,3 land on 3,2,1,0. With height 5, middle row 2 stays on row 2.
                if (y < arrayHeightSize / 2) {
                    // If the layer has no canvas, nothing is copied and the layer ends up holding
                    // the new empty canvas.
                    copy.layer?.let { arrMap.setPixel(x, arrayHeightSize - 1 - y, it.getPixel(x, y)) }
                } else {
                    copy.layer?.let { arrMap.setPixel(x, abs(y - (arrayHeightSize - 1)), it.getPixel(x, y)) }
                }
            }
        }
        copy.layer = arrMap
        layerList[position] = copy.copy()
        // Only the layer being edited is mirrored in mCurrentLayerMap and the step list. Other
        // layers just get their list entry replaced.
        if (currentLayerPosition == position) {
            mCurrentLayerMap = arrMap
            updateStepList()
        }
        invalidate()
    }

    /** 添加一个新的图层到指定位置 */
    fun addLayer(position: Int, layout: GraffitiPreviewBean) {
        // At MAX_LAYER_COUNT layers the call does nothing, with no error. Position must be in
        // 0..size, or add throws.
        if (layerList.size < MAX_LAYER_COUNT) {
            layerList.add(position, layout)
            currentLayerPosition = position
            mCurrentLayerMap = layout.layer
            getLayerHistoryProxy().updateCurrentAnim(layout, "addLayer")
            // The listener is lateinit, so calling it before it is set would throw.
            if (this::viewUpdateListener.isInitialized) viewUpdateListener.onLayerSizeChanged(layerList.size)
        }
    }

    /**
     * GestureDetector only reports later events of a gesture if onDown returns true.
     */
    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        return true
    }

    /**
     * Returning true lets the scale gesture continue.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }


    override fun onShowPress(e: MotionEvent) {

    }


    fun saveCurrentFrame(graffitiAnimationEntity: GraffitiAnimationEntity) {
    }

    fun startVary() {}

    fun updateStepListFirstFrame() {}

    interface OnViewUpdateListener {
        fun onViewUpdate(position: Int, colorArray: CompactCanvas)
        fun onSingleTapAnim(x: Float, y: Float)
        fun onLayerSizeChanged(arrayWidth: Int, arrayHeight: Int)
        /**
         * This overload reports a layer count. The one above reports the canvas width and height.
         */
        fun onLayerSizeChanged(layerSize: Int)

        /** 更新编辑模式 */
        fun updateEditMode()

        fun onEditModePaint(x: Int, y: Int, color: Int)

        /** 重复操作 */
        fun onStepNext(
            currentLayerPosition: Int,
            layerList: MutableList<GraffitiPreviewBean>,
            currentLayer: CompactCanvas?,
        )

        /** 撤销操作 */
        fun onStepRevoke(
            currentLayerPosition: Int,
            layerList: MutableList<GraffitiPreviewBean>,
            currentLayer: CompactCanvas?,
        )

        /** 取消贴纸编辑 */
        fun onStickersCancelClick()

        /** 点击贴纸选中框 */
        fun onStickersRectClick()

        /** 翻转贴纸 */
        fun onStickersFlipClick()

        /** 选中框位置改变 */
        fun onStickersRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int)

        /** 选中框移动完成 */
        fun onStickersRectEnd(minX: Int, minY: Int, maxX: Int, maxY: Int)

        /** 当图层点击坐标改变时 */
        fun onStickersPointClick(x: Int, y: Int)

        /** 框选位置变化时 */
        fun onTemplateRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTemplateCancelClick()

        /** 框选结束 */
        fun onTemplateRectEnd(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTemplatePointClick(x: Int, y: Int)

        fun onTemplateRectClick(needToShowEdit: Boolean)

        /** 文字框位置改变 */
        fun onTextRectChanged(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTextRectMove(minX: Int, minY: Int, maxX: Int, maxY: Int)

        fun onTextCancelClick()

        fun onTextRectClick()
    }

    interface OnCurrentColorChangeListener {
        fun onCurrentColorChange(color: Int)
    }

    interface OnDrawModeChangeListener {
        fun onDrawModeChange(drawMode: Int)
    }

    companion object {
        const val MAX_LAYER_COUNT = 10
    }
}
