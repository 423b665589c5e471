package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * 图层尺寸选项, size 形如 "16x32"
 */
data class GraffitiLayerSizeEntity(
    val size: String,
    var isChecked: Boolean = false
) : BaseEntity
