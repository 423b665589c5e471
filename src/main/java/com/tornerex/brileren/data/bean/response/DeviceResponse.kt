/*
 * Unlike the other responses, these three fields are read-only and have no defaults, so each must
 * be supplied.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class DeviceResponse(
    val createTime: String,
    val deviceName: String,
    val deviceNumber: String

) : BaseEntity
