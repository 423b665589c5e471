/*
 * Wraps a single device number string, empty unless set, as a BaseEntity.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class DeviceNumberRequest(
    var deviceNumber: String = ""
) : BaseEntity
