/*
 * Wraps a single integer content value for a response.
 */
package com.android.ddat.amap.task.response

data class TimerResponse(
    val content: Int,
)
