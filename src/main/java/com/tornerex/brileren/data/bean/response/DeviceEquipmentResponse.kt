/*
 * Holds one page of Record entries with its paging counters; records starts as an empty list.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class DeviceEquipmentResponse(
    var current: Int = 0,
    var pages: Int = 0,
    var records: List<Record> = emptyList(),
    var size: Int = 0,
    var total: Int = 0
) : BaseEntity
