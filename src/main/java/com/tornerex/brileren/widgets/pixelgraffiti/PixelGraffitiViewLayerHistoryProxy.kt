/*
 * Zero-argument factory that constructs a new LayerHistoryProxy each time it is invoked.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import kotlin.jvm.internal.Lambda

internal object PixelGraffitiViewLayerHistoryProxy : Lambda<LayerHistoryProxy>(0),
    Function0<LayerHistoryProxy> {
    override fun invoke(): LayerHistoryProxy {
        return LayerHistoryProxy()
    }
}
