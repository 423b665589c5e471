package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

// Property names mirror the keys of the template JSON.
data class TemplateJsonBean(
    var assets: List<Any> = listOf(),
    var ddd: Int = 0,
    var fonts: Fonts = Fonts(),
    var fr: Int = 0,
    var h: Int = 0,
    var ip: Int = 0,
    var layers: List<Layer> = listOf(),
    var markers: List<Any> = listOf(),
    var nm: String = "",
    var op: Int = 0,
    var v: String = "",
    var w: Int = 0
) : BaseEntity
