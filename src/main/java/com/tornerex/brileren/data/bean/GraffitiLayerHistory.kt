package com.tornerex.brileren.data.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * historyIndex can be changed in place, but historyList is a read-only List.
 */
@Parcelize
data class GraffitiLayerHistory(
    var historyIndex: Int,
    val historyList: List<GraffitiPreviewBean>
) : Parcelable
