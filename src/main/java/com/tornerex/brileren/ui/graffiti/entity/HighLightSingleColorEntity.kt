/*
 * Holds a picker color string and its mutable checked state, unchecked by default.
 */
package com.tornerex.brileren.ui.graffiti.entity

data class HighLightSingleColorEntity(//选择器的颜色状态
    var color: String,
    var isCheck: Boolean = false
)
