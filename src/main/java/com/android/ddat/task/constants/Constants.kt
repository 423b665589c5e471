/*
 * Holds string keys for passing a device type and device ID, plus two device-type values.
 */
package com.android.ddat.task.constants

class Constants {

    companion object {
        const val INPUT_DEVICE_TYPE = "INPUT_DEVICE_TYPE"
        const val INPUT_EXAMPLE_DEVICE = "shop"
        const val INPUT_NORMAL_DEVICE = "common"
        const val INPUT_DEVICE_ID = "INPUT_DEVICE_ID"
    }
}
