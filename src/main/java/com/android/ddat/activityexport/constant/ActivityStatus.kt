/*
 * Collects the string values for an activity's state: review outcomes, sign-up and sign-in
 * progress, and the ended, cancelled, to-evaluate and to-post stages.
 */
package com.android.ddat.activityexport.constant

/**
 * 活动相关状态
 */
interface ActivityStatus {
    /**
     * These are String constants, not an enum, so they are compared with equals against raw state
     * strings such as ActivityStateChangeEntity.state. The comparison is case-sensitive.
     */
    companion object {
        /**
         * 活动审核未通过
         */
        const val STATE_REVIEW_FAILED = "REVIEW_FAILED"

        /**
         * 未开始
         */
        const val STATE_NOT_STARTED = "NOT_STARTED"

        /**
         * 已报名
         */
        const val STATE_REGISTERED = "REGISTERED"

        /**
         * 待签到
         */
        const val STATE_SIGN_IN = "SIGN_IN"

        /**
         * 已签到
         */
        const val STATE_SIGNED_IN = "SIGNED_IN"

        /**
         * 待报名
         */
        const val STATE_SIGN_UP = "SIGN_UP"

        /**
         * 已结束
         */
        const val STATE_ENDED = "ENDED"
        /**
         * 待评价
         */
        const val STATE_EVALUATE = "EVALUATE"
        /**
         * 待发布
         */
        const val STATE_POST = "POST"

        /**
         * 审核中
         */
        const val STATE_IN_REVIEW = "IN_REVIEW"

        /**
         * 已取消
         */
        const val STATE_CANCEL = "CANCEL"

        /**
         * 已通过
         */
        const val STATE_APPROVED = "APPROVED"

    }
}
