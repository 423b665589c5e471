/*
 * String status codes for an activity's button, kept as compile-time constants that callers
 * compare against status values.
 */
package com.android.ddat.activityexport.constant

interface ActivityButtonStatus {
    /**
     * Constants sit in the companion, so they are read as ActivityButtonStatus.STATE_NOT_STARTED
     * and so on without any implementing class.
     */
    companion object {
        // 未开始
        const val STATE_NOT_STARTED = "NOT_STARTED"

        // 注册
        const val STATE_REGISTERED = "REGISTERED"

        // 审核中
        const val STATE_IN_REVIEW = "IN_REVIEW"

        // 审核未通过
        const val STATE_REVIEW_FAILED = "REVIEW_FAILED"

        const val STATE_APPROVED = "APPROVED"

        // 签到
        const val STATE_SIGN_IN = "SIGN_IN"

        // 取消报名
        const val STATE_CANCEL = "CANCEL"

        // 报名
        const val STATE_SIGN_UP = "SIGN_UP"

        // 已签到
        const val STATE_SIGNED_IN = "SIGNED_IN"

        const val STATE_POST = "POST"

        // 待评价
        const val STATE_EVALUATE = "EVALUATE"

        // 活动已结束
        const val STATE_ENDED = "ENDED"
    }
}
