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
    private var textType="DX"

    // 当前缩放
    private var currentScale = 1f
}
