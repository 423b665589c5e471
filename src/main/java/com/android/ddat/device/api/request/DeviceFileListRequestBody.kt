/*
 * Holds a device ID and a list of integers, both defaulting to empty.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class DeviceFileListRequestBody(
    var deviceId: String = "",
    var numList: List<Int> = emptyList()
) : BaseEntity
