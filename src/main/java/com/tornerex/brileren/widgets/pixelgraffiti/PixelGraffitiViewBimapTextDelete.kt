/*
 * Zero-argument function object that decodes the drawable graffiti_icon_rect_delete into a Bitmap.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brileren.social.R
import kotlin.jvm.internal.Lambda

internal class PixelGraffitiViewBimapTextDelete(
    private val context: Context,
) :
    Lambda<Bitmap>(0), Function0<Bitmap> {
    /**
     * Each call decodes the resource again, so callers that want one shared Bitmap must keep the
     * result themselves.
     */
    override fun invoke(): Bitmap {
        return BitmapFactory.decodeResource(
            context.resources,
            R.drawable.graffiti_icon_rect_delete
        )
    }
}
