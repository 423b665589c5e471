package com.android.ddat.activity.create.entity

import android.os.Parcelable

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem

import kotlinx.parcelize.Parcelize

/**
 * 选择后的默认数据
 */
@Parcelize
data class SelectedImageEntity(val imageItem: ImageItem? = null, val path: String? = null) :
    Parcelable//对象序列化
