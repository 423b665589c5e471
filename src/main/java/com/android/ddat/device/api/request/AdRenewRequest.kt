/*
 * Mutable BaseEntity pairing an ad URL with a device id; both default to empty strings.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class AdRenewRequest(
        var adUrl: String = "",
        var deviceId: String = ""
): BaseEntity
