/*
 * Pairs a fee card's status text with its money amount, both as nullable strings.
 */
package com.android.ddat.activity.entity

data class ActivityFeeCard(
    val status: String?, val money: String?
)
