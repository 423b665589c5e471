/*
 * Holds one file entry for a device, with its url, a count and creation and update audit fields,
 * all defaulted to empty or zero.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class DeviceFileListResponse(
    var createBy: String = "",
    var createTime: String = "",
    var deviceId: String = "",
    var id: String = "",
    var num: Int = 0,
    var updateBy: String = "",
    var updateTime: String = "",
    var url: String = ""
) : BaseEntity
