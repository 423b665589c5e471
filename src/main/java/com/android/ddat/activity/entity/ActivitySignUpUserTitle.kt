/*
 * Holds one sign-up group header; only isExpand is var, so it may change later.
 */
package com.android.ddat.activity.entity

//app-活动管理-报名用户-标题
data class ActivitySignUpUserTitle(
    val title: String,
    var isExpand: Boolean = false,
    val userCount: Int,
    val showRemindAll: Boolean = false,
    val groupType: String = GROUP_TYPE_NO_SIGN_IN,
){
    /**
     * Allowed groupType values; omitting groupType selects GROUP_TYPE_NO_SIGN_IN.
     */
    companion object{
        const val GROUP_TYPE_SIGN_IN = "GROUP_TYPE_SIGN_IN"
        const val GROUP_TYPE_NO_SIGN_IN = "GROUP_TYPE_NO_SIGN_IN"
    }
}
