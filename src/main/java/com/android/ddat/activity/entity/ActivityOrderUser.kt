package com.android.ddat.activity.entity

data class ActivityOrderUser(
    val id: String? = null,
    val userId: String? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    var userType: String? = null,
    var hasInformation: String? = null ,
) {
    fun hasInformation(): Boolean {
        // Only the exact, case-sensitive string "YES" counts; null or anything else gives false.
        return hasInformation == "YES"
    }

    // The initiator of the order is treated as its owner
    fun isOwner(): Boolean {
        return userType == "initiator"
    }
}
