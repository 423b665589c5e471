/*
 * Holds one integer content value, printed by a custom toString.
 */
package com.android.ddat.task.center.response

data class TimerResponse(
    val content: Int,
) {
    override fun toString(): String {
        return "TimerResponse(content=$content)"
    }
}
