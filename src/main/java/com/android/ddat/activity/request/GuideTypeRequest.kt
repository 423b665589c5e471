package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 根据业务类型获取导览配置数据
 */
data class GuideTypeRequest(
    val guideType: Int,
) : BaseEntity
