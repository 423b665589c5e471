/*
 * Holds connectType and deviceId as mutable strings that are empty unless set.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DeviceConnectLog(
    var connectType: String = "",
    var deviceId: String = ""
) : BaseEntity
