/*
 * Holds the same three texts as ChallengeRecordTriple, but as a separate type, so MultiType picks
 * ChallengeRecordTripleTitleViewBinder for it.
 */
package com.android.ddat.social.challenge

data class ChallengeRecordTripleTitle(val left: String, val middle: String, val right: String): ChallengeCallback
