/*
 * Holds the ad settings returned for one device; every field has a default, so an instance can be
 * built with no arguments.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class DeviceAdResponse(
    var adUrl: String = "",
    var deviceId: String = "",
    var isShop: String = "",
    var renew: String = "",
    var hide: Int = 0,
    var wide: Int = 0,
    var playNum: Int = 0,
) : BaseEntity
