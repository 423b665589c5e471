/*
 * Groups a year string with its list of month choices.
 */
package com.android.ddat.social.challenge

data class ChooseYearMonth(
    val year: String,
    val monthList: List<ChooseMonth>
)
