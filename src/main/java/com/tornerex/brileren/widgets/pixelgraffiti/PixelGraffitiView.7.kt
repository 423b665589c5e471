package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.impl.PathUtils
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.ui.graffiti.animation.AnimationUtils
import com.tornerex.brileren.ui.graffiti.tools.array2dOfInt
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Pixel canvas view that turns touches into grid-cell edits on mCurrentLayerMap and figure
 * previews in figureColorArray, and also listens for scale and gesture events.
 */
class PixelGraffitiView(context: Context) :
    View(context),
    ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener {
    /**
     * Three touch-to-cell conversions depend on this value: below 1, exactly 1, and above 1.
     * Exactly 1 is a plain float comparison.
     */
    private var currentScale = 1f

    /**
     * Read by the fill: 0 means filling a region that already has currentColor does nothing; any
     * other value switches currentColor to gradientColor first.
     */
    var paintType = 2

    /**
     * Upper end of the zoom range, used to get scaleRatio. At currentScale 2 it gives (2 - 1) / (3
     * - 1) = 0.5. It must not be 1, or that division fails.
     */
    private var bigScale = 3f
}
