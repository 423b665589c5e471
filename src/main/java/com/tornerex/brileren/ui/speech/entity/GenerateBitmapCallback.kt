/*
 * Groups a CompactCanvas list, a Bitmap list and a sendToDevice flag into one value.
 */
package com.tornerex.brileren.ui.speech.entity

import android.graphics.Bitmap
import com.tornerex.brileren.data.bean.CompactCanvas

data class GenerateBitmapCallback(
    val result: List<CompactCanvas>,
    val bitmapList: List<Bitmap>,
    val sendToDevice: Boolean
)
