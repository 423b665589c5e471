/*
 * Data for one two-column record row, with centred text by default.
 */
package com.android.ddat.social.challenge

import android.view.Gravity

data class ChallengeRecordDouble(
    val left: String,
    val right: String,
    val gravity: Int = Gravity.CENTER
) : ChallengeCallback
