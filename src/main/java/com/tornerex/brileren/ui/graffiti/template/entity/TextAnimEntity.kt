/*
 * Describes a text animation option with its text, picture, style and demo resource, white text
 * color by default and a mutable check flag.
 */
package com.tornerex.brileren.ui.graffiti.template.entity

import android.graphics.Color

data class TextAnimEntity(
	val text: String,
	var isCheck: Boolean = false,
	val pic: String,
	val textColor: Int=Color.WHITE,
	val style: String,
	val demoRes: Int
) {
	override fun toString(): String {
		return "TextAnimEntity(text=$text, isCheck=$isCheck, pic=$pic, textColor=$textColor, style=$style, demoRes=$demoRes)"
	}
}
