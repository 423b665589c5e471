/*
 * Holds the string codes for a device's authorization state.
 */
package com.android.ddat.device.export.constants

interface DeviceAuthEntity {
    companion object {
        const val NO_AUTH = "0"
        const val PASS_AUTH = "1"
    }
}
