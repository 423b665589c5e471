/*
 * Holds a mutable deviceId, empty by default, and required integer wide and high values.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DeviceAdRequest(var deviceId: String = "", var wide: Int, var high: Int) : BaseEntity
