package com.android.ddat.activity.response

import com.android.ddat.user.export.entity.ITaskCompleteResponse

/**
 * Every field defaults to null, so any subset of values can be supplied.
 */
data class JoinClubResponse(
    val join: Int? = null,
    val imTeamsId: String? = null,
    val newbieTask: String? = null,
    // JVM getter renamed so it does not clash with the interface's getScore(): String?
    @get:JvmName("getScoreValue")
    val score: Int? = null,
) : ITaskCompleteResponse {
    override fun getNewbieTaskTitle(): String? = newbieTask

    override fun getScore(): String? = score?.toString()
}
