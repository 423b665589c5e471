package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

/**
 * 文字图层数据(模板 JSON 的 "t"): d 为文字关键帧, m 为更多选项
 */
data class T(
    var d: D = D(),
    var m: M = M(),
) : BaseEntity
