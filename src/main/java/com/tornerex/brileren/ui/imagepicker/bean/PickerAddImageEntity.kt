/*
 * Carries the bgRes drawable id that PickerAddImageViewBinder sets as the add-image tile's
 * background.
 */
package com.tornerex.brileren.ui.imagepicker.bean

data class PickerAddImageEntity(val empty: String? = null, val bgRes: Int)
