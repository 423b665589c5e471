/*
 * Holds one file entry for a device, with its URL, count and audit fields, each defaulting to
 * empty or zero.
 */
package com.android.ddat.device.api.response

import com.tornerex.common.base.model.BaseEntity

data class DeviceFileListResponse(
    var createBy: String="",
    var createTime: String="",
    var deviceId: String="",
    var id: String="",
    var num: Int=0,
    var updateBy: String="",
    var updateTime: String="",
    var url: String=""
) : BaseEntity
