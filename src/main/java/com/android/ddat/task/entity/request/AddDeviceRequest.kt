/*
 * Groups a device id, partner id and type string as one value.
 */
package com.android.ddat.task.entity.request

data class AddDeviceRequest(val deviceId: String, val partnerId: String, val type: String) {
    companion object {
        /**
         * The type field accepts any string, not only these two constants.
         */
        const val TYPE_ADD_BY_SCAN = "code"
        const val TYPE_ADD_BY_INPUT = "manualInput"
    }
}
