package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Color
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils

/**
 * Canvas view that handles pinch-scale and gesture callbacks itself. The fields below hold the
 * viewport state that screen-to-cell mapping depends on.
 */
class PixelGraffitiView(context: Context) : View(context), ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {
    private var currentScale = 1f
}
