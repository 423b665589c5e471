/*
 * Carries the single required type string sent with a timer request.
 */
package com.android.ddat.amap.task.request

data class TimerRequest(
    val type: String
)
