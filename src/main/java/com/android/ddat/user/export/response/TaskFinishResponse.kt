package com.android.ddat.user.export.response

import com.android.ddat.user.export.entity.ITaskCompleteResponse
import com.android.ddat.user.export.entity.MedalEntity

data class TaskFinishResponse(
    val newbieTask: String? = null,
    val title: String? = null,
    // The JVM getter is renamed so it does not clash with getScore(): String?
    @get:JvmName("getScoreValue")
    val score: Int? = null,
    val integral: Int? = null,
    val medal: MedalEntity? = null
) : ITaskCompleteResponse {

    /**
     * Title wins, newbieTask is the fallback, and the result is null only if both are.
     */
    override fun getNewbieTaskTitle(): String? = title ?: newbieTask

    /**
     * Score 20 gives "20"; null stays null.
     */
    override fun getScore(): String? = score?.toString()
}
