/*
 * Immutable holder for one required integer group type, with no default.
 */
package com.android.ddat.activity.request

data class HomepageGroupRequest(
    val groupType: Int
)
