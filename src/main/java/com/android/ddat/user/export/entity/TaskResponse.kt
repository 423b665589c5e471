/*
 * Carries one task's fields and formats its optional flower count as a display label.
 */
package com.android.ddat.user.export.entity

data class TaskResponse(
    val content: String,
    val icon: String,
    val score: Int,
    val secType: Int,
    val taskState: Int,
    val title: String,
    val type: Int,
    val finishTaskNum: Int? = null,
    val taskNum: Int? = null,
    val flowerNum: Int? = null
) {

    /**
     * A null, zero or negative flowerNum yields null; for example, 5 gives a label ending in "+5".
     */
    fun formatFlowerNum(): String? {
        return if (flowerNum != null && flowerNum > 0) {
            "鲜花+$flowerNum"
        } else {
            null
        }
    }
}
