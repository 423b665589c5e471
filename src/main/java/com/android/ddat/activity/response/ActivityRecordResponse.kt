/*
 * Holds one activity record: its name, count, link and coordinate name.
 */
package com.android.ddat.activity.response

/**
 * Every field is nullable and defaults to null.
 */
data class ActivityRecordResponse(
    val coordinateName: String? = null,

    /**
     * 名称
     */
    val name: String? = null,

    /**
     * 数量
     */
    val num: Int? = null,

    val url: String? = null,
)
