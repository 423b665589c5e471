/*
 * Holds the fields of an activity being created as nullable mutable properties and turns them into
 * display and submission strings. The submit formatters render start, end and enrollment times as
 * yyyy-MM-dd HH:mm, using 0 ms when a time is unset. The display formatters delegate to shared
 * activity-export helpers.
 */
package com.android.ddat.activity.create.entity

import com.android.ddat.activity.form.entity.ServerFormEntity
import com.android.ddat.activityexport.format.formatSignUpEndTime
import com.android.ddat.activityexport.format.formatStartAndEndTime
import com.tornerex.common.utils.TimeUtil

data class CreateActivityEntity(

    /**
     * 活动名称
     */
    var name: String? = null,
    /**
     * 活动描述
     */
    var description: String? = null,
    /**
     * 最少人数
     */
    var minUserNum: Int? = null,
    /**
     * 最多人数
     */
    var maxUserNum: Int? = null,
    /**
     * 活动地点名称
     */
    var coordinateName: String? = null,
    /**
     * 坐标lng
     */
    var lng: Double? = null,
    /**
     * 坐标lat
     */
    var lat: Double? = null,
    /**
     * 活动开始时间 毫秒数
     */
    var startTime: Long? = null,
    /**
     * 活动结束时间 毫秒数
     */
    var endTime: Long? = null,
    /**
     * AA平摊为 aa，费用由发起人付为 user
     */
    var payWay: String? = null,
    /**
     * 报名截止时间 毫秒数
     */
    var enrollEndTime: Long? = null,
    /**
     * 积分消耗
     */
    var integral: Int? = null,
    /**
     * 城市名称
     */
    var cityName: String? = null,
    /**
     * 自动取消报名
     */
    var autoCancel: Boolean? = false,
    /**
     * 未支付自动取消报名的时限
     */
    var autoCancelLimitNumber: Int? = null,
    /**
     * 活动信息公开
     */
    var openInfo: Boolean? = null,
    /**
     * 模板id
     */
    var templateId: String? = null,
    /**
     * 表单列表
     */
    val formList: List<ServerFormEntity>? = null,

    /**
     * 活动分类
     */
    val category: ActivityCategoryEntity? = null,
) {


    companion object {

        /**
         * These are the two values checked against payWay.
         */
        const val PAY_WAY_A = "aa"
        const val PAY_WAY_B = "user"
    }

    /**
     * Returns null when no enrollment deadline is set; otherwise passes the deadline to
     * formatSignUpEndTime with false as its second argument.
     */
    fun formatEnrollEndTime(): String? {
        return enrollEndTime?.let { formatSignUpEndTime(it, false) }
    }

    /**
     * Builds the participant-count label. For example, 3 and 3 give "3人", null and 10 give "0~10人"
     * because a missing bound shows as 0, and two nulls give null.
     */
    fun formatNum(): String? {
        return if (minUserNum != null || maxUserNum != null) {
            // This branch is reached only when at least one bound is set, so equality here means
            // both bounds are non-null.
            if (minUserNum == maxUserNum) {
                minUserNum?.let { "${it}人" }
            } else {
                "${minUserNum ?: 0}~${maxUserNum ?: 0}人"
            }
        } else {
            null
        }
    }

    /**
     * An unset endTime is formatted as 0 ms instead of being skipped, so a string is always
     * returned.
     */
    fun formatSubmitEndTime(): String {
        return TimeUtil.formatData("yyyy-MM-dd HH:mm", endTime ?: 0)
    }

    fun formatSubmitEnrollEndTime(): String {
        return TimeUtil.formatData("yyyy-MM-dd HH:mm", enrollEndTime ?: 0)
    }

    fun formatSubmitStartTime(): String {
        return TimeUtil.formatData("yyyy-MM-dd HH:mm", startTime ?: 0)
    }

    /**
     * Passes both times to formatStartAndEndTime unchanged, including nulls.
     */
    fun getFormatStartAndEndTime(): String? {
        return formatStartAndEndTime(startTime, endTime)
    }
}
