/*
 * Monthly score and ratio, with year and month read from timeMonth.
 */
package com.android.ddat.social.response

data class MonthStat(
    val ratio: String,
    val score: Int,
    // year and month joined by "-"
    val timeMonth: String
) {
    /**
     * Without a "-", split returns one element, so month and year both return the whole timeMonth.
     */
    val month: String get() = timeMonth.split("-").lastOrNull() ?: ""
    val year: String get() = timeMonth.split("-").firstOrNull() ?: ""
}
