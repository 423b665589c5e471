/*
 * Pairs a relation id with its needed integral, both kept as strings.
 */
package com.android.ddat.activity.entity

data class BalanceNotEnoughEntity(
    val relationId: String,
    val needIntegral: String
)
