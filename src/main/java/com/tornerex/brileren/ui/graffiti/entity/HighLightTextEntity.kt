/*
 * Holds one character of text with its index, current color and selection flag.
 */
package com.tornerex.brileren.ui.graffiti.entity

data class HighLightTextEntity(
    val char: String,
    val index: Int,
    // 第一次获取的是原颜色，后边改变之后就是改变的颜色
    var color: String,
    // 是否被选中
    var isCheck: Boolean = false
)
