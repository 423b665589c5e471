/*
 * Pairs a text fragment with a hex color string, such as "#FC7F01" in formatText.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.entity

data class HighLightText(val text:String,val color:String)
