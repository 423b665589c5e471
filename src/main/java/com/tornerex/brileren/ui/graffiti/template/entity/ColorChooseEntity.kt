/*
 * Holds one selectable color value with a mutable check flag, unchecked by default.
 */
package com.tornerex.brileren.ui.graffiti.template.entity

data class ColorChooseEntity(val color: Int, var isCheck:Boolean=false) {

	override fun toString(): String {
		return "ColorChooseEntity(color=$color, isCheck=$isCheck)"
	}
}
