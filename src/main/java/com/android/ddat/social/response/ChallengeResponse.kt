/*
 * Groups a list of KpiRule entries with a list of MonthStat entries into one immutable value.
 */
package com.android.ddat.social.response

data class ChallengeResponse (
    val kpiRule: List<KpiRule>,
    val monthStat: List<MonthStat>
)
