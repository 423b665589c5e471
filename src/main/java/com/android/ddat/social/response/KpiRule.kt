/*
 * Pairs a ratio, kept as a string, with an integer score.
 */
package com.android.ddat.social.response

data class KpiRule (
    val ratio: String,
    val score: Int
)
