package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * 图层变换(模板 JSON 的 "ks"): 透明度、旋转、位置、锚点、缩放
 */
data class Ks(
    var o: A = A(),
    var r: A = A(),
    var p: A = A(),
    var a: A = A(),
    var s: A = A(),
) : BaseEntity
