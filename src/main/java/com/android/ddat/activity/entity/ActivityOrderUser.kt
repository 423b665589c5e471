/*
 * Holds one participant of an activity order, with its flags kept as raw strings and read as
 * booleans. A flag counts as true only when it equals exactly "YES".
 */
package com.android.ddat.activity.entity

data class ActivityOrderUser(
    val id: String? = null,
    val userId: String? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    var userType: String? = null,
    var hasInformation: String? = null ,
    // 是否已签到：YES / NO
    var signIn: String? = null,
    // 是否已提醒签到：YES / NO
    var signInRemind: String? = null,
    // 是否可提醒签到：YES / NO
    var showRemind: String? = null,
    // 是否选中（确认参与人员时勾选）
    var isCheck: Boolean = false,
) {
    /**
     * A null value, or any other text such as "yes" or "NO", reads as false.
     */
    val isSignIn: Boolean get() = signIn == "YES"

    val isSignInRemind: Boolean get() = signInRemind == "YES"

    val isShowRemind: Boolean get() = showRemind == "YES"

    /**
     * Writes the raw field, so isSignInRemind returns true right after this call.
     */
    fun updateSignInRemind() {
        signInRemind = "YES"
    }

    fun hasInformation(): Boolean {
        return hasInformation == "YES"
    }

    // The initiator of the order is treated as its owner
    fun isOwner(): Boolean {
        // The comparison is case-sensitive, and a null userType gives false.
        return userType == "initiator"
    }
}
