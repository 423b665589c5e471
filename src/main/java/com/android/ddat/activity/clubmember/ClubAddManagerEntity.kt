/*
 * Carries the user type and club id forwarded when the add-manager row is tapped.
 */
package com.android.ddat.activity.clubmember

data class ClubAddManagerEntity(
    val userType: String,
    val clubId: String,
)
