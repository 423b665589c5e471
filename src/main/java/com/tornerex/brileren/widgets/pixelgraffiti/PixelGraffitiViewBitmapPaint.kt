/*
 * Zero-argument factory that builds a new anti-aliased Paint, with all other settings at defaults,
 * on each call.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.graphics.Paint
import kotlin.jvm.internal.Lambda

internal object PixelGraffitiViewBitmapPaint : Lambda<Paint>(0),
    Function0<Paint> {
    override fun invoke(): Paint = Paint().apply {
        this.isAntiAlias = true
    }
}
