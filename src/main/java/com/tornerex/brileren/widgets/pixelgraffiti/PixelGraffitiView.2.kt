package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.f_2
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils

/**
 * Hit tests here work in grid cells, not pixels. Each one converts the touch point with the
 * current scale and translation, then compares the cell with the stored bounds.
 */
class PixelGraffitiView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    View(context, attrs), ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {
    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            isDither = true
        }
    }
}
