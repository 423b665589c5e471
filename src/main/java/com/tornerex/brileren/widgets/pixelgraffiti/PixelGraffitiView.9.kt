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
    //视图当前缩放比例
    private var currentScale = 1f

    //视图大图 十倍
    private var bigScale = 10f
}
