package com.tornerex.brileren.ui.imagepicker.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * @Description 选中图片实体
 */
@Parcelize
data class PickerSelectedImageEntity(val imageItem: ImageItem? = null, val path: String? = null) : Parcelable
