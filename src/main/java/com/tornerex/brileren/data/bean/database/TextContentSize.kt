package com.tornerex.brileren.data.bean.database

import android.os.Parcelable

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

/**
 * 文字内容宽高
 */
@Parcelize
data class TextContentSize(var col: Int = 0, var row: Int = 0) : Parcelable, BaseEntity
