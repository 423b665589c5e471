/*
 * Pairs a stored TextData with a highlight flag and default colors kept as strings; the highlight
 * color may be null.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.brileren.data.bean.database.TextData

data class WrapTextDataEntity(
    val textData: TextData,
    val hasHighlight: Boolean,
    val defaultTextColor: String,
    val defaultHighlightTextColor: String?,
)
