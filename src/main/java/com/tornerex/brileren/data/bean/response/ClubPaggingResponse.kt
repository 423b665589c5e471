package com.tornerex.brileren.data.bean.response

import com.android.ddat.app.export.entity.ClubResponse
import com.tornerex.common.base.model.BaseEntity

/**
 * 分页获取部落信息
 *
 * @property current 当前页
 * @property pages 总页数
 * @property records 部落列表
 * @property size 每页条数
 * @property total 总条数
 */
data class ClubPaggingResponse(
    var current: Int = 0,
    var pages: Int = 0,
    var records: List<ClubResponse> = emptyList(),
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
