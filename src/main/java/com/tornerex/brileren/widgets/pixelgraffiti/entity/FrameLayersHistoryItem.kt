/*
 * Parcelable snapshot that pairs a list of layer beans with an optional preview canvas and can be
 * copied member by member.
 */
package com.tornerex.brileren.widgets.pixelgraffiti.entity

import android.os.Parcelable
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import kotlinx.parcelize.Parcelize

@Parcelize
data class FrameLayersHistoryItem(
    var layers: List<GraffitiPreviewBean>,
    var preview: CompactCanvas?
) : Parcelable {
    fun deepCopy(): FrameLayersHistoryItem {

        val layers = this.layers.map { it.deepCopy() }.toList()

        // A null preview stays null in the copy; otherwise CompactCanvas supplies its own copy.
        val preview = this.preview?.deepCopy()

        return FrameLayersHistoryItem(layers, preview)
    }
}
