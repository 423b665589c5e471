/*
 * Holds an ad URL and a device ID, and both default to empty strings.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AdRenewRequest(
    var adUrl: String = "",
    var deviceId: String = ""
) : BaseEntity
