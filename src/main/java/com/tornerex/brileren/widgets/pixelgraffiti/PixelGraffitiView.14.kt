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

    private var currentScale = 1F
}
