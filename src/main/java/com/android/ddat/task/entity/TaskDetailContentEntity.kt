/*
 * Pairs a title with its content, optionally linked to a related item by id and type.
 */
package com.android.ddat.task.entity

data class TaskDetailContentEntity(
    val title: String,
    val content: String,
    val relationId: String? = null,
    val relationType: Int? = null,
)
