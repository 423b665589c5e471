/*
 * Holds one club activity as a Parcelable data record whose fields are all nullable with defaults,
 * so a partial payload still builds an instance. The query methods read two string codes. `status`
 * selects a display label through formatState and a status group through inAudit, inSignUp,
 * isProgressing and isEndOrCancel. `buttonType` decides which single bottom button shows. Date
 * text comes from TimeUtil and the shared format functions. The update methods mutate `var` fields
 * in place, and these fields take part in data-class equality and hashCode.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcel
import android.os.Parcelable
import com.android.ddat.activityexport.format.formatSignUpEndTime
import com.android.ddat.activityexport.format.formatStartAndEndTime
import com.tornerex.common.utils.TimeUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class ClubActivityEntity(
    val id: String? = null,
    val clubId: String? = null,
    val clubName: String? = null,
    val avatar: String? = null,
    val coordinateName: String? = null,
    val description: String? = null,
    val endTime: String? = null,
    val integral: Int? = null,
    val coordinate: Coordinate? = null,
    val name: String? = null,
    val signUpNum: String? = null,
    val minUserNum: String? = null,
    val payType: String? = null,
    val pics: String? = null,
    val signUpEndTime: String? = null,
    val startTime: String? = null,
    //status : IN_REVIEW NOT_STARTED SIGN_UP SIGN_IN SIGNED_IN REGISTERED EVALUATE
    var status: String? = null,
    val userNum: Int? = null,
    var isReview: String? = null,
    var buttonType: String? = null,
    //auditRemark：审核拒绝原因
    val auditRemark: String? = null,
    //是否选中
    var isCheck: Boolean? = false,
    //距离
    var distance: String? = null,
    //是否拥有定位权限
    var hasLocationPermission: Boolean? = null
) : Parcelable {
    /**
     * 查看照片墙
     */
    fun canShowPoster(): Boolean {
        // `buttonType` holds one value, so at most one of canShowPoster, canShowReview and
        // canShowSignIn is true at a time.
        return buttonType == "poster"
    }

    /**
     * 是否显示评价按钮
     */
    fun canShowReview(): Boolean {
        return buttonType == "isReview"
    }

    /**
     * 是否显示签到按钮
     */
    fun canShowSignIn(): Boolean {
        return buttonType == "isSign"
    }

    /**
     * 获取封面
     */
    fun firstImage(): String {
        // The cover is the first comma-separated entry, so "a.jpg,b.jpg" gives "a.jpg". A null
        // `pics` gives "", and an empty `pics` splits to [""] and also gives "".
        return pics?.split(",")?.getOrNull(0) ?: ""
    }

    /**
     * 格式化 活动开始日期
     */
    fun formatStartDay(): String? {
        return TimeUtil.getStringByFormat(startTime, "MM.dd")
    }

    /**
     * 格式化 活动开始时间
     */
    fun formatStartTime(): String? {
        return TimeUtil.getStringByFormat(startTime, "HH:mm")
    }

    /**
     * 格式化 星期x
     */
    fun formatStartWeekday(): String? {
        // `startTime` must match the dateFormatYMDHMS pattern, because the weekday is derived from
        // the timestamp parsed with it.
        val timestamp = TimeUtil.dateToTimestamp(startTime, TimeUtil.dateFormatYMDHMS)
        return TimeUtil.formatWeekday(timestamp)
    }

    /**
     * 格式化 状态
     *  SIGNED_IN、APPROVED、SIGN_IN   进行中
     *  SIGN_UP                        报名中
     *  REGISTERED                     已报名
     *  NOT_STARTED                    未开始
     *  EVALUATE、ENDED                已结束
     *  IN_REVIEW                      审核中
     *  CANCEL                         已取消
     */
    fun formatState(): String {
        // A null status returns "" before the match, and any unlisted code also yields "".
        return when (status ?: return "") {
            "SIGNED_IN", "APPROVED", "SIGN_IN" -> {
                "进行中"
            }

            "SIGN_UP" -> {
                "报名中"
            }

            "REGISTERED" -> {
                "已报名"
            }

            "NOT_STARTED" -> {
                "未开始"
            }

            "EVALUATE", "ENDED" -> {
                "已结束"
            }

            "IN_REVIEW" -> {
                "审核中"
            }

            "CANCEL" -> {
                "已取消"
            }

            else -> {
                ""
            }
        }
    }

    /**
     * 获取格式化好的报名截至时间
     */
    fun getFormatSignUpEndTime(): String {
        return formatSignUpEndTime(signUpEndTime)
    }

    /**
     * 格式化活动开始时间、结束时间（文本形式）
     */
    fun getShowFormatStartAndEndTime(): String? {
        return formatStartAndEndTime(startTime, endTime)
    }

    /**
     * 是否在审核中
     */

    fun inAudit(): Boolean {
        //是否在审核中
        return this.status == "IN_REVIEW"
    }

    /**
     * 是否在活动报名中
     */
    fun inSignUp(): Boolean {
        // Three codes with different formatState labels all count as the sign-up phase here.
        return status == "SIGN_UP"
                || status == "REGISTERED"
                || status == "NOT_STARTED"
    }

    /**
     * 活动结束或取消
     */
    fun isEndOrCancel(): Boolean {
        // Both the "已结束" codes and CANCEL count here, so a true result does not tell ended from
        // cancelled.
        return status == "ENDED"
                || status == "CANCEL"
                || status == "EVALUATE"
    }

    /**
     * 是否是进行中的活动
     */
    fun isProgressing(): Boolean {
        // IN_REVIEW falls in none of these groups and is reported only by inAudit, and a null
        // status makes every group check false.
        return status == "APPROVED"
                || status == "SIGN_IN"
                || status == "SIGNED_IN"
    }

    /**
     * 签到成功后，状态变成已签到，底部按钮文本刷新
     */
    fun updateSignInStatus() {
        // After this call, isProgressing becomes true and the empty `buttonType` hides all three
        // buttons.
        status = "SIGNED_IN"
        buttonType = ""
    }

    /**
     * 评价成功后： 隐藏评价按钮
     */
    fun updateReviewStatus() {
        // Clearing `buttonType` hides the review button, whatever value `isReview` held before.
        isReview = "NO"
        buttonType = ""
    }

    companion object {
        /**
         * These are payment-way codes, while `payType` is a plain String that the code does not
         * limit to them.
         */
        const val PAY_WAY_A = "aa"
        const val PAY_WAY_B = "user"
    }
}
