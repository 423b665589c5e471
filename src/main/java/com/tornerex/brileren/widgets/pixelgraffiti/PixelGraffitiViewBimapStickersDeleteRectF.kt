/*
 * Zero-argument factory that returns a new, empty RectF with all edges zero on each call.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.graphics.RectF
import kotlin.jvm.internal.Lambda

internal object PixelGraffitiViewBimapStickersDeleteRectF : Lambda<RectF>(0),
    Function0<RectF> {
    override fun invoke(): RectF = RectF()
}
