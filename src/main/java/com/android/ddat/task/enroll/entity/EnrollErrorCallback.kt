/*
 * Immutable value pairing an ad task id with an integer status code; the club and device fields
 * default to null.
 */
package com.android.ddat.task.enroll.entity

data class EnrollErrorCallback(
    val adTaskId: String,
    val statusCode: Int,
    val clubId: String? = null,
    val clubName: String? = null,
    val deviceNumber: String? = null,
    val deviceRandom: String? = null
) {
    companion object {
        const val NOT_CONNECT_DEVICE = 1
        const val NEED_AUTH_HARDWARE = 202
        const val NEED_JOIN_CLUB = 203
    }
}
