/*
 * Data for a two-column header row above the record rows.
 */
package com.android.ddat.social.challenge

data class ChallengeRecordDoubleTitle(
    val left: String,
    val right: String
) : ChallengeCallback
