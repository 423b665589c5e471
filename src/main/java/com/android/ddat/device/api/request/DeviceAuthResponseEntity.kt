/*
 * Holds a nullable device number, LED type and authentication status, with companion constants for
 * the expected string values.
 */
package com.android.ddat.device.api.request

data class DeviceAuthResponseEntity(
    val deviceNumber: String? = null,
    /**
     * 卡屏类型<br/>
     * 常规(common)
     */
    val ledType: String? = null,
    /**
     * 验证状态<br/>
     * 未验证(no_auth)-验证中(in_auth)-验证通过(pass_auth)
     */
    val authenticationStatus: String?= null
) {

    /**
     * The three status constants are the values documented for authenticationStatus, and
     * LED_TYPE_COMMON is the one for ledType.
     */
    companion object {
        const val NO_AUTH = "no_auth"
        const val IN_AUTH = "in_auth"
        const val PASS_AUTH = "pass_auth"
        const val LED_TYPE_COMMON = "common"

        /**
         * Hardware authorisation flags are the strings "1" and "0", not booleans, and no field in
         * this class holds them.
         */
        const val HARD_WARE_AUTH_YES = "1"
        const val HARD_WARE_AUTH_NO = "0"
    }
}
