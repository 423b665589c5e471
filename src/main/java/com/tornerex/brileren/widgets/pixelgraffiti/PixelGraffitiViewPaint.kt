/*
 * Zero-argument factory that builds a new anti-aliased red Paint that fills and strokes shapes.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.graphics.Color
import android.graphics.Paint
import kotlin.jvm.internal.Lambda

internal object PixelGraffitiViewPaint : Lambda<Paint>(0), Function0<Paint> {
    override fun invoke(): Paint = Paint().apply {
        this.isAntiAlias = true
        this.color = Color.RED
        style = Paint.Style.FILL_AND_STROKE
        // The thin 0.4 stroke matches the normal grid line width used in the preview view's
        // divider lines.
        this.strokeWidth = 0.4f
    }
}
