package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.library.utils.log.CLog
import kotlin.math.abs

class PixelGraffitiView : View, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    var isScroll = false

    var textPreviewBitmap: Bitmap? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var currentLayerPosition = 0

    var textColorDirection = 0
        set(value) {
            field = value
    }

    private var arrayWidthSize: Int = 0
    private var arrayHeightSize: Int = 0

    private lateinit var viewUpdateListener: OnViewUpdateListener

    private var mCurrentLayerMap: CompactCanvas? = null

    lateinit var textType: String
        private set
    var textImageHeight = 0
        private set

    // 模版图库编辑
    var isTemplateEdit = false // 是否是编辑状态
        private set
    var isTemplateMode = false
        private set

    var isSpeechInteractive = false // 语音交互
        private set
    var isStickersMode = false // 贴纸模式
        private set
    var isTextMode = false // 文字模式
        private set
    var isTextDelete = false // 文字擦除
        private set
    var isStickersDelete = false // 贴纸擦除
        private set
    var isStickersFlip = false // 可用贴纸翻转
        private set
    var isTextScale = false // 可用文字大小调整
        private set

    var isEyedropperTyoe = false // 吸色器
        private set
    var isGradient = false
        private set

    /**
     * Must be assigned before layerSize() or any layer operation, or a lateinit access exception
     * is thrown.
     */
    private lateinit var layerList: MutableList<GraffitiPreviewBean>
    
    fun layerSize() = layerList.size

    fun horizontalFlipLayer(position: Int) {
        val preBean = layerList[position].copy()
        val targetMap = CompactCanvas(arrayWidthSize, arrayHeightSize)
        for (x in 0 until arrayWidthSize) {
            for (y in 0 until arrayHeightSize) {
                // Both branches write to the same mirrored column, w - 1 - x. With width 8, x = 2
                // goes to 5 and x = 6 goes to 1. If the layer is null, the result is a blank
                // canvas.
                if (x < arrayWidthSize / 2) {
                    preBean.layer?.let { targetMap.setPixel(arrayWidthSize - 1 - x, y, it.getPixel(x, y)) }
                } else {
                    preBean.layer?.let { targetMap.setPixel(abs(x - (arrayWidthSize - 1)), y, it.getPixel(x, y)) }
                }
            }
        }
        preBean.layer = targetMap
        layerList[position] = preBean.copy()

        // mCurrentLayerMap and the step list are replaced only when the flipped layer is the one
        // being edited.
        if (currentLayerPosition == position) {
            mCurrentLayerMap = targetMap
            updateStepList()
        }
        invalidate()
    }

    fun importBitmap(
        bitmap: Bitmap,
        ways: Int,
    ) {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        when (ways) {
            4 -> {
                when {
                    // Aspect ratios are compared with integer division, so they are truncated
                    // first: a 1920x1080 bitmap and a 16x16 grid both give 1 and take this branch,
                    // which stretches the bitmap over the whole grid.
                    bitmapWidth / bitmapHeight == arrayWidthSize / arrayHeightSize -> {
                        // Half of one sampling step, so each sample is taken from the middle of
                        // its source cell instead of its left or top edge. A 320-wide bitmap on a
                        // 32-wide grid has a step of 10, so samples fall at x = 5, 15, …, 315.
                        val offsetNoY = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                        val offsetYesY = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until arrayHeightSize) {
                                val pixel =
                                    bitmap.getPixel(
                                        (bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY,
                                        (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY,
                                    )
                                // Only RGB is taken from the pixel and Color.rgb makes it opaque,
                                // so transparent areas of the bitmap are written as solid colour.
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(
                                    i,
                                    j,
                                    Color.rgb(
                                        Integer.valueOf(red.toString()),
                                        Integer.valueOf(green.toString()),
                                        Integer.valueOf(blue.toString()),
                                    ),
                                )
                            }
                        }
                    }

                    (bitmapWidth / bitmapHeight) < (arrayWidthSize / arrayHeightSize) -> {
                        val realScaledWidth = ((bitmapWidth / bitmapHeight.toDouble()) * arrayHeightSize).toInt() // 目标宽度
                        val offsetNoY: Int = ((bitmapWidth / realScaledWidth.toDouble()) / 2).toInt()
                        val offsetYesY: Int = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until arrayHeightSize) {
                                // 取的总是小图
                                val fixI: Int = if (i < realScaledWidth) i else if (i == realScaledWidth) 0 else i % realScaledWidth
                                val pixel = bitmap.getPixel((bitmapWidth / realScaledWidth.toDouble() * fixI).toInt() + offsetNoY, (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY)
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(
                                    i,
                                    j,
                                    Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())),
                                )
                            }
                        }
                    }

                    (bitmapWidth / bitmapHeight) > (arrayWidthSize / arrayHeightSize) -> {
                        // 图片比较宽(图片 > 屏幕)
                        val realScaledHeight = (arrayWidthSize / (bitmapWidth.toDouble() / bitmapHeight)).toInt() // 目标高度
                        // Fits the bitmap to the full grid width and centres it vertically. For a
                        // 32x32 grid and a 200x100 bitmap, realScaledHeight is 16 and the offset
                        // is 8, so rows 8–23 are written. Rows outside that band keep their
                        // earlier content.
                        val offsetArrayHeightY: Int = (arrayHeightSize - realScaledHeight) / 2
                        val offsetNoY: Int = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                        val offsetYesY: Int = ((bitmapHeight / realScaledHeight.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until realScaledHeight) {
                                val pixel = bitmap.getPixel((bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY, (bitmapHeight / realScaledHeight.toDouble() * j).toInt() + offsetYesY)
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(i, j + offsetArrayHeightY, Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())))
                            }
                        }
                    }
                }
            }

            // 宽高比相同时直接缩放，否则按比例缩放后居中放置
            2 -> {
                when {
                    bitmapWidth / bitmapHeight == arrayWidthSize / arrayHeightSize -> {
                        val offsetNoY: Int = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                        val offsetYesY: Int = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                        for (i in 0 until arrayWidthSize) {
                            for (j in 0 until arrayHeightSize) {
                                val pixel = bitmap.getPixel(
                                    (bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY,
                                    (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY,
                                )
                                val red = (pixel shr 16) and 0xFF
                                val green = (pixel shr 8) and 0xFF
                                val blue = pixel and 0xFF
                                mCurrentLayerMap?.setPixel(
                                    i,
                                    j,
                                    Color.rgb(
                                        Integer.valueOf(red.toString()),
                                        Integer.valueOf(green.toString()),
                                        Integer.valueOf(blue.toString()),
                                    ),
                                )
                            }
                        }
                    }

                    else -> {
                        CLog.d("PixelGraffitiView", "图片宽高比 > 屏幕宽高比")
                        // Unlike the integer check above, this uses real ratios to decide whether
                        // the width or the height limits the fit.
                        if (bitmapWidth.toDouble() / bitmapHeight > arrayWidthSize.toDouble() / arrayHeightSize) {
                            // 图片比较宽(图片 > 屏幕)
                            val realScaledHeight: Int = (arrayWidthSize / (bitmapWidth.toDouble() / bitmapHeight)).toInt() // 目标高度
                            val offsetArrayHeightY: Int = (arrayHeightSize - realScaledHeight) / 2
                            val offsetNoY: Int = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                            val offsetYesY: Int = ((bitmapHeight / realScaledHeight.toDouble()) / 2).toInt()
                            for (i in 0 until arrayWidthSize) {
                                for (j in 0 until realScaledHeight) {
                                    val pixel = bitmap.getPixel((bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY, (bitmapHeight / realScaledHeight.toDouble() * j).toInt() + offsetYesY)
                                    val red = (pixel shr 16) and 0xFF
                                    val green = (pixel shr 8) and 0xFF
                                    val blue = pixel and 0xFF
                                    mCurrentLayerMap?.setPixel(i, j + offsetArrayHeightY, Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())))
                                }
                            }
                        } else {
                            // 图片比较高(图片 < 屏幕)
                            CLog.d("PixelGraffitiView", "图片宽高比 < 屏幕宽高比")
                            val scaledHeight: Int = arrayHeightSize
                            val realScaledWidth: Int = ((bitmapWidth / bitmapHeight.toDouble()) * scaledHeight).toInt() // 目标宽度
                            // For a 32x16 grid and a 100x200 bitmap, realScaledWidth is 8 and the
                            // offset is 12, so only columns 12–19 are written. The other columns
                            // keep what the layer already held.
                            val offsetArrayWidthX: Int = (arrayWidthSize - realScaledWidth) / 2
                            val offsetNoY: Int = ((bitmapWidth / realScaledWidth.toDouble()) / 2).toInt()
                            val offsetYesY: Int = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                            for (i in 0 until realScaledWidth) {
                                for (j in 0 until arrayHeightSize) {
                                    val pixel = bitmap.getPixel((bitmapWidth / realScaledWidth.toDouble() * i).toInt() + offsetNoY, (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY)
                                    val red = (pixel shr 16) and 0xFF
                                    val green = (pixel shr 8) and 0xFF
                                    val blue = pixel and 0xFF
                                    mCurrentLayerMap?.setPixel(i + offsetArrayWidthX, j, Color.rgb(Integer.valueOf(red.toString()), Integer.valueOf(green.toString()), Integer.valueOf(blue.toString())))
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Any other mode stretches the bitmap over the whole grid and ignores its aspect
                // ratio.
                val offsetNoY = ((bitmapWidth / arrayWidthSize.toDouble()) / 2).toInt()
                val offsetYesY = ((bitmapHeight / arrayHeightSize.toDouble()) / 2).toInt()
                for (i in 0 until arrayWidthSize) {
                    for (j in 0 until arrayHeightSize) {
                        val pixel =
                            bitmap.getPixel(
                                (bitmapWidth / arrayWidthSize.toDouble() * i).toInt() + offsetNoY,
                                (bitmapHeight / arrayHeightSize.toDouble() * j).toInt() + offsetYesY,
                            )
                        val red = (pixel shr 16) and 0xFF
                        val green = (pixel shr 8) and 0xFF
                        val blue = pixel and 0xFF
                        mCurrentLayerMap?.setPixel(
                            i,
                            j,
                            Color.rgb(
                                Integer.valueOf(red.toString()),
                                Integer.valueOf(green.toString()),
                                Integer.valueOf(blue.toString()),
                            ),
                        )
                    }
                }
            }
        }

        // The edited canvas is stored back into the current layer before listeners read it.
        mCurrentLayerMap?.let {
            layerList.getOrNull(currentLayerPosition)?.layer = it
        }

        // The listener is optional, so it is called only once it has been assigned.
        if (::viewUpdateListener.isInitialized) {
            viewUpdateListener.onViewUpdate(currentLayerPosition, layerList[currentLayerPosition].layer)
        }


        invalidate()
    }


    var templateMinX = 0
        private set
    var templateMinY = 0
        private set
    var templateMaxX = 0
        private set
    var templateMaxY = 0
        private set
    var templateDY = 0
        private set

    fun mergeLast(position: Int): GraffitiPreviewBean {
        // Flags are only ever copied as true, so the merged layer is checked or visible if either
        // source layer was. Needs position + 1 < layerSize().
        if (layerList[position + 1].isCheck) {
            layerList[position].isCheck = layerList[position + 1].isCheck
        }
        if (layerList[position + 1].isVisiable) {
            layerList[position].isVisiable = layerList[position + 1].isVisiable
        }
        val encodeEntire = layerList[position]
        val encodeBean = layerList[position + 1]

        val encodeEntireMap = encodeEntire.layer
        val encodeBeanMap = encodeBean.layer

        // Pixels of the layer at position + 1 are written last, so they win wherever both layers
        // have a pixel. A null pixel map on that layer adds nothing, and a null target layer stays
        // null.
        encodeEntireMap?.putAll(encodeBeanMap?.pixels_2 ?: emptyMap())

        encodeEntire.layer = encodeEntireMap
        layerList[position] = encodeEntire


        // After the removal, every index above position + 1 shifts down by one.
        // currentLayerPosition is adjusted so it keeps pointing at the same layer, or at the
        // merged one if its own layer was removed.
        layerList.removeAt(position + 1)
        when {
            currentLayerPosition == position + 1 -> {
                currentLayerPosition = position
                mCurrentLayerMap = encodeEntireMap
            }

            currentLayerPosition > position + 1 -> {
                // 在 下面
                currentLayerPosition -= 1
            }

            currentLayerPosition == position -> {
                mCurrentLayerMap = encodeEntireMap
            }
        }
        // 通知历史记录图层已合并
        getLayerHistoryProxy().onLayerMerge(encodeEntire, encodeBean)
        invalidate()
        return layerList[position]
    }
    /**
     * Merges the layer at position into position - 1 and removes it. Needs position >= 1.
     */
    fun mergeNext(position: Int): GraffitiPreviewBean {
        if (layerList[position].isCheck) {
            layerList[position - 1].isCheck = layerList[position].isCheck
        }
        if (layerList[position].isVisiable) {
            layerList[position - 1].isVisiable = layerList[position].isVisiable
        }
        val encodeEntire = layerList[position - 1]
        val encodeBean = layerList[position]

        val encodeEntireMap = encodeEntire.layer
        val encodeBeanMap = encodeBean.layer
        // Pixels of the layer at position are written last, so they win wherever both layers have
        // a pixel.
        encodeEntireMap?.putAll(encodeBeanMap?.pixels_2 ?: emptyMap())

        encodeEntire.layer = encodeEntireMap
        layerList[position - 1] = encodeEntire

        // After the removal, indices above position shift down by one. currentLayerPosition is
        // moved so it still points at the same layer, or at the merged one if its own layer was
        // removed.
        layerList.removeAt(position)
        when {
            currentLayerPosition == position -> {
                currentLayerPosition = position - 1
                mCurrentLayerMap = encodeEntireMap
            }

            currentLayerPosition > position -> {
                // 在 上面
                currentLayerPosition -= 1
            }

            currentLayerPosition == position -> {
                mCurrentLayerMap = encodeEntireMap
            }
        }


        // 通知历史记录图层已合并
        getLayerHistoryProxy().onLayerMerge(encodeEntire, encodeBean)
        invalidate()
        return layerList[position - 1]
    }
        

    /**
     * Swaps the layers at position and position + 1. Needs position + 1 < layerSize().
     */
    fun moveLast(position: Int) {
        // 当前项
        val currentItem = layerList[position]
        // 下一层
        val lastItem = layerList[position + 1]
        // 替换数据
        layerList[position] = lastItem
        layerList[position + 1] = currentItem
        // The selection follows the layer that moves, so the same layer stays current after the
        // swap.
        when (currentLayerPosition) {
            position -> {
                currentLayerPosition += 1
            }

            position + 1 -> {
                currentLayerPosition -= 1
            }
        }
        val targetItem = layerList.getOrNull(currentLayerPosition)
        targetItem?.let {
            getLayerHistoryProxy().updateCurrentAnim(it, "moveLast")
        }
        // 渲染
        invalidate()
    }

    /**
     * Swaps the layers at position and position - 1. Needs position >= 1.
     */
    fun moveNext(position: Int) {
        // 当前项
        val currentItem = layerList[position]
        // 上一层
        val lastItem = layerList[position - 1]
        // 替换数据
        layerList[position] = lastItem
        layerList[position - 1] = currentItem

        // The selection follows the layer that moves, so the same layer stays current after the
        // swap.
        when (currentLayerPosition) {
            position -> {
                currentLayerPosition -= 1
            }

            position - 1 -> {
                currentLayerPosition += 1
            }
        }
        layerList.getOrNull(currentLayerPosition)?.let {
            getLayerHistoryProxy().updateCurrentAnim(it, "moveNext")
        }
        invalidate()
    }

}
