/*
 * Carries the outcome of an ad device report as a success flag plus an optional message, built
 * through the two factories.
 */
package com.android.ddat.task.entity.callback

data class AdDeviceReportCallback(
    val success: Boolean,
    val message: String? = null
) {
    companion object {
        fun success(message: String? = null) = AdDeviceReportCallback(true, message)
        fun error(message: String? = null) = AdDeviceReportCallback(false, message)
    }
}
