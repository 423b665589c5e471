/*
 * All topic fields are nullable strings defaulting to null, counts included.
 */
package com.android.ddat.activity.response

data class TopicDetailResponse(
    val id: String? = null,
    val topic: String? = null,
    val num: String? = null,
    val viewCount: String? = null,
    val description: String? = null,
)
