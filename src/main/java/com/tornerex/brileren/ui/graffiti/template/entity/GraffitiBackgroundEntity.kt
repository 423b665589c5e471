/*
 * Describes a graffiti background whose fields are all nullable and default to null (isCheck
 * defaults to false), and builds a cache path in the app's external pictures directory from the
 * last path segment of the backdrop string.
 */
package com.tornerex.brileren.ui.graffiti.template.entity

import android.content.Context
import android.os.Environment
import java.io.File

data class GraffitiBackgroundEntity(
	val backdrop: String? = null,
	val showBackdrop: String? = null,
	val high: Int? = null,
	val id: String? = null,
	val name: String? = null,
	val status: String? = null,
	val type: String? = null,
	val wide: Int? = null,
	var isCheck: Boolean? = false
) {
	private fun smallGifPicName(): String {
		// Keeps the text after the last slash, so "a/b/c.gif" gives "c.gif"; a backdrop with no
		// slash comes back whole, and a null backdrop gives an empty string.
		return backdrop?.split("/")?.getOrNull(backdrop.split("/").size - 1).orEmpty()
	}

	fun cachePicturePath(context: Context): String {
		val name = smallGifPicName()
		return "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}${name}"
	}

	override fun toString(): String {
		return "GraffitiBackgroundEntity(backdrop=$backdrop, showBackdrop=$showBackdrop, high=$high, id=$id, name=$name, status=$status, type=$type, wide=$wide, isCheck=$isCheck)"
	}
}
