/*
 * Parcelable holder of frame-layer history items plus an index into them; deepCopy yields an
 * entity with its own list.
 */
package com.tornerex.brileren.widgets.pixelgraffiti.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FrameLayersHistoryEntity(
    var historyIndex: Int,
    var historyList: MutableList<FrameLayersHistoryItem>
) : Parcelable {
    fun deepCopy(): FrameLayersHistoryEntity {
        val historyIndex =
            this.historyIndex // Assuming historyIndex is a simple type that doesn't need deep copying

        // Mapping builds a new list, and each entry is replaced by the result of its own deepCopy.
        val historyList = this.historyList.map { it.deepCopy() }.toMutableList()

        return FrameLayersHistoryEntity(
            historyIndex = historyIndex,
            historyList = historyList
        )
    }
}
