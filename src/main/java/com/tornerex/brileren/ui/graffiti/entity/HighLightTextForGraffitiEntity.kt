package com.tornerex.brileren.ui.graffiti.entity

/**
 * Describes a colored run of selected text by its text, start index and color.
 */
data class HighLightTextForGraffitiEntity(
    // 选中的字体
    val text: String,
    // 选中的字体所在起始索引
    val index: Int,
    // 选中的字体着色颜色
    val colorHex: String
)
