/*
 * Each field is nullable but defaults to zero, an empty string or a fresh Ks or T, so Layer()
 * starts without nulls.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class Layer(
    var ao: Int? = 0,
    var bm: Int? = 0,
    var ct: Int? = 0,
    var ddd: Int? = 0,
    var ind: Int? = 0,
    var ip: Int? = 0,
    var ks: Ks? = Ks(),
    var nm: String? = "",
    var op: Double? = 0.0,
    var sr: Int? = 0,
    var st: Int? = 0,
    var t: T? = T(),
    var ty: Int? = 0,
) : BaseEntity
