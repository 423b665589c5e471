package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * @Title: FindCarModelRequestBody
 */
data class FindCarModelRequestBody(
        var carId: String = "",

        var keyword: String = "",

        var pageNo: Int = 0,

        var pageNum: Int = 0,

        var pageSize: Int = 0
        ):BaseEntity
