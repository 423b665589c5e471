/*
 * Bundles activity and club user lists, each with its own separately supplied count.
 */
package com.android.ddat.activity.response

data class HomepageStatisticResponse(
    val activityUserList: List<ActivityUser>,
    val activityUserNum: Int,
    val clubUserList: List<ClubUser>,
    val clubUserNum: Int
)
