/*
 * Holds one medal's type, icon and owned flag, with no derived logic.
 */
package com.android.ddat.social.entity

data class SimpleMedalEntity(
    val type: String,
    val icon: String,
    val isHas: Boolean
)
