/*
 * Describes one billed user, with a helper turning the raw status into a label.
 */
package com.android.ddat.activity.response

data class BillUser(
    /**
     * 用户id
     * */
    val userId: String? = null,

    /**
     * 头像
     * */
    val avatar: String? = null,

    /**
     * 用户昵称
     * */
    val nickname: String? = null,

    /**
     * 用户支付金额
     * */
    val price: String? = null,

    /**
     * 报名状态：SIGN_UP:报名，CANCEL:取消报名
     * */
    val activityStatus: String? = null
) {

    fun formatStatusText(): String {
        // Compares exactly, so null, lowercase or unknown statuses yield an empty string instead
        // of a label.
        return if ("SIGN_UP" == activityStatus)
            "正常参与"
        else if ("CANCEL" == activityStatus)
            "取消报名"
        else
            ""
    }
}
