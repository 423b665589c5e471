/*
 * Carries the left, middle and right texts that ChallengeRecordTripleViewBinder shows in one row.
 */
package com.android.ddat.social.challenge

data class ChallengeRecordTriple(val left: String, val middle: String, val right: String): ChallengeCallback
