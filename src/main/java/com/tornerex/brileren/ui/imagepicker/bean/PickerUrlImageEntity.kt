/*
 * Pairs an image URL with a mutable showDelete flag that defaults to false.
 */
package com.tornerex.brileren.ui.imagepicker.bean

data class PickerUrlImageEntity(val url: String, var showDelete: Boolean = false)
