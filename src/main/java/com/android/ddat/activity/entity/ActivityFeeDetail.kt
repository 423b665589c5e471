/*
 * Holds one fee row's display strings; status colour defaults to #333333.
 */
package com.android.ddat.activity.entity

data class ActivityFeeDetail(
    val avatar: String? = null,
    val name: String,
    val statusText: String,
    val statusTextColor: String? = "#333333",
    val money: String
)
