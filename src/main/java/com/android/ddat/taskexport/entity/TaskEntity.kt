/*
 * A task data model whose fields are all nullable with null defaults, plus helpers that turn its
 * raw values into display text. Two separate status codes are mapped to labels against the
 * companion's constants. Dispatch count, placement location and the start and end date and time
 * strings are also formatted for display. The date and time helpers cut fixed character positions
 * out of the day and time strings. countdown, responseTimeStamp, userAdStatus and status are var,
 * so they can be changed after the object is built.
 */
package com.android.ddat.taskexport.entity

import androidx.annotation.Keep

@Keep
data class TaskEntity(
    val id: String? = null,
    val adEndDay: String? = null,
    val adEndTime: String? = null,
    val adIntegral: Int? = null,
    //补贴
    val adNum: Int? = null,
    //可接任务量
    val adPic: String? = null,
    val adCompressPic: String? = null,
    val adStartDay: String? = null,
    val adStartTime: String? = null,
    val adStatus: String? = null,
    val adTitle: String? = null,
    val adType: Int? = null,
    val auditRemark: String? = null,
    val clubId: String? = null,
    val clubName: String? = null,
    val joinClub: String? = null,
    val createBy: String? = null,
    val nickname: String? = null,
    //发布者
    val avatar: String? = null,
    //发布者头像
    val ipBelong: String? = null,
    //兼职IP地址
    val userPublishNum: String? = null,
    //发布者发布数量
    val createTime: String? = null,
    //发布时间
    val dispatchNum: Int? = null,
    val placementType: String? = null,
    //投放类型 - Map, Range
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    //兼职地点
    val coordinate: Coordinate? = null,
    //地址名称
    val coordinateName: String? = null,
    //兼职范围
    val coordinateRange: Int? = null,
    //投放高度
    val high: Int? = null,
    //屏幕类型
    val ledType: Int? = null,
    //剩余积分
    val residualIntegral: Int? = null,
    val signUpNum: Int? = null,
    //报名数
    val totalIntegral: Int? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userList: List<User>? = null,
    val weight: Int? = null,
    //排序权重
    val wide: Int? = null,
    val finishNum: Int? = null,
    //已完成
    var countdown: Int? = null,
    //剩余时间
    var responseTimeStamp: Long? = null,
    //响应时间戳
    var userAdStatus: String? = null,
    //用户任务状态 - 报名 IN_PROGRESS ENDED FINISH
    val totalNum: Int? = null,
    //可接任务量
    val showTime: String? = null,//发布时间
    val startTimeText: String? = null,//开始时间 - 时分

    /**
     * 积分任务类型：
     * 可以接单设置为0
     * 设置为已报名为1
     */
    var status:Int? = null
) {

    // Maps adStatus to its label by matching it against the companion constants; null or any
    // unlisted value gives an empty string.
    fun formatAdStatus(): String {
        return when (adStatus) {
            IN_REVIEW -> "审核中"
            ENDED -> "已结束"
            IN_PROGRESS -> "进行中"
            DAY_ENDED -> "今日已结束"
            NOT_STARTED -> "未开始"
            DAY_NOT_STARTED -> "今日未开始"
            REVIEW_FAILED -> "审核不通过"
            else -> ""
        }
    }

    // The userAdStatus constants IN_PROGRESS and ENDED use the same string values as the adStatus
    // constants of the same name, but each formatter only checks its own set.
    companion object {
        //加入了俱乐部
        const val JOIN_CLUB_STATE_YES = "YES"
        //未加入俱乐部
        const val JOIN_CLUB_STATE_NO = "NO"
        //即时状态 - 审核中
        const val IN_REVIEW = "IN_REVIEW"
        //即时状态 - 进行中
        const val IN_PROGRESS = "IN_PROGRESS"
        //即时状态 - 结束
        const val ENDED = "ENDED"
        //即时状态 - 未开始
        const val NOT_STARTED = "NOT_STARTED"
        //即时状态 - 当天结束
        const val DAY_ENDED = "DAY_ENDED"
        //即时状态 - 当天未开始
        const val DAY_NOT_STARTED = "DAY_NOT_STARTED"
        //即时状态 - 拒绝
        const val REVIEW_FAILED = "REVIEW_FAILED"

        //实时状态 - 点报名
        const val USER_AD_STATUS_SIGN_UP = "SIGN_UP"
        //实时状态 - 进行中
        const val USER_AD_STATUS_IN_PROGRESS = "IN_PROGRESS"
        //实时状态 - 结束
        const val USER_AD_STATUS_ENDED = "ENDED"
        //实时状态 - 完成
        const val USER_AD_STATUS_FINISH = "FINISH"

        //投放类型 - 地图
        const val MAP = "Map"

        //投放类型 - 范围
        const val RANGE = "Range"

        //剩余投放量显示 "#"
        const val UN_LIMIT = "#"

        //报名状态
        const val CAN_ENROLL_STATUS = 0
        /**
         * CAN_ENROLL_STATUS and CANNOT_ENROLL_STATUS are the 0 and 1 values described for the
         * status field.
         */
        const val CANNOT_ENROLL_STATUS = 1
    }

    // Maps userAdStatus to its label; null or any other value gives an empty string.
    fun formatUserAdStatus(): String {
        return when (userAdStatus) {
            USER_AD_STATUS_SIGN_UP -> "报名"
            USER_AD_STATUS_IN_PROGRESS -> "进行中"
            USER_AD_STATUS_ENDED -> "已结束"
            USER_AD_STATUS_FINISH -> "完成"
            else -> ""
        }
    }

    fun formatDispatchNum(): String {
        // Null or 0 shows 不限; every other value goes through the 单 branch.
        return if (dispatchNum != null && dispatchNum != 0) {
            "${dispatchNum}单"
        } else {
            "不限"
        }
    }

    // Only Range and Map placement types build text; any other placementType, including null,
    // returns an empty string.
    fun formatLocation(): String {
        val builder = StringBuilder()
        if (placementType == RANGE) {
            if (coordinateName != null) {
                builder.append(coordinateName)
            }
            // This check also covers a coordinateName that is an empty string, so an empty name
            // also falls back to 全国.
            if (builder.isEmpty()) {
                builder.append("全国")
            }
        } else if (placementType == MAP) {
            if (coordinateName != null) {
                builder.append(coordinateName)
            }
            if (coordinateRange != null && coordinateRange > 0) {
                // Integer division truncates the range: 2500 gives " | 2km内" and 999 gives " |
                // 0km内"; a null or non-positive range adds nothing, leaving just the name.
                builder.append(" | " + coordinateRange / 1000 + "km内")
            }
        }
        return builder.toString()
    }

    fun formatStartTime(): String {
        val startTime = if (adStartTime != null) {
            // Takes characters 11 to 15, so text shaped like "yyyy-MM-dd HH:mm:ss" gives "HH:mm";
            // a string shorter than 16 characters makes substring throw.
            adStartTime.substring(11 until 16)
        } else {
            ""
        }
        return startTime
    }

    /**
     * 格式化开始 - 结束 时间(月日)
     * 格式化开始 - 结束 时间(时分)
     */
    fun formatTime(): String {
        // Equal days, including both null, show one MM-dd (characters 5 to 9); otherwise both are
        // shown joined by "~".
        val day = if (adStartDay == adEndDay) {
            val startDay = adStartDay?.substring(5 until 10) ?: ""
            startDay
        } else {
            val startDay = adStartDay?.substring(5 until 10)
            val endDay = adEndDay?.substring(5 until 10)
            "$startDay~$endDay"
        }

        // The same equal-or-range rule is applied to the HH:mm part of the start and end times.
        val time = if (adStartTime == adEndTime) {
            val startTime = if (adStartTime != null) {
                adStartTime?.substring(11 until 16)
            } else {
                ""
            }
            startTime
        } else {
            val startTime = adStartTime?.substring(11 until 16)
            val endTime = adEndTime?.substring(11 until 16)
            "$startTime~$endTime"
        }
        // The day and time parts are joined by a space, for example "MM-dd~MM-dd HH:mm".
        return "$day $time"
    }
}
