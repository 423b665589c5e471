/*
 * Holds a graffiti template preview with its bitmaps; every field is nullable and defaults to
 * null.
 */
package com.tornerex.brileren.ui.graffiti.tools.entity

import android.graphics.Bitmap
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean

/**
 * bitmapCount is set separately, and nothing here keeps it equal to bitmapList's size.
 */
data class LottieParseEntity(
    val graffitiTemplatePreviewBean: GraffitiTemplatePreviewBean? = null,
    val bitmapList: List<Bitmap>? = null,
    val bitmapCount: Int? = null
)
