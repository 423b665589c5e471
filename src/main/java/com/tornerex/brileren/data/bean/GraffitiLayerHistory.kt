package com.tornerex.brileren.data.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * historyIndex and historyList are changed in place.
 */
@Parcelize
data class GraffitiLayerHistory(
    var historyIndex: Int,
    val historyList: MutableList<GraffitiPreviewBean>
) : Parcelable
