/*
 * Body posted by report; the companion holds the event type used for red envelope clicks.
 */
package com.android.ddat.statistics.api.request

data class StatisticsRequest(
    val evenType: String,
    val scene: String,
    val sceneId: String,
    val param: String? = null
) {
    companion object {
        const val STATISTICS_EVENT_RED_ENVELOPE = "SendRedPacket"

    }
}
