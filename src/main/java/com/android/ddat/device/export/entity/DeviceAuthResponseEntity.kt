/*
 * Holds a device authorization reply, with every field nullable, and formats its usage time. The
 * companion constants list the status, LED type and hardware-auth string codes.
 */
package com.android.ddat.device.export.entity

data class DeviceAuthResponseEntity(
    val deviceNumber: String? = null,
    val ledType: String? = null,
    val authenticationStatus: String? = null,
    val useDuration: Int? = null
) {
    /**
     * Treats useDuration as seconds. For example, 3725 gives 3725/3600 = 1 hour and (3725%3600)/60
     * = 2 minutes, printed as 1小时2分钟. A null duration prints 0小时0分钟.
     */
    fun formatUseDuration(): String {
        val hour = (useDuration?.div(3600) ?: 0)
        val mininute = (useDuration?.rem(3600))?.div(60) ?: 0
        return "${hour}小时${mininute}分钟"
    }


    companion object {
        const val IN_AUTH = "in_auth"
        const val NO_AUTH = "no_auth"
        const val PASS_AUTH = "pass_auth"

        const val LED_TYPE_LEASE = "lease"
        const val LED_TYPE_COMMON = "common"

        const val HARD_WARE_AUTH_NO = "0"
        const val HARD_WARE_AUTH_YES = "1"
    }
}
