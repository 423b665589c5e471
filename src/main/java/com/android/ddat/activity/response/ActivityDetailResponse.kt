/*
 * A Parcelable data class carrying an activity's detail fields, almost all nullable, plus helpers
 * that derive flags, image lists, timestamps and display strings from them. Status, review and
 * yes/no flags are plain strings compared against fixed literals. The instance state checks hand
 * the status to companion functions, which callers can also use with a bare status string.
 */
package com.android.ddat.activity.response

import android.os.Parcelable
import com.android.ddat.activity.entity.ActivityGroupEntity
import com.android.ddat.activityexport.entity.Coordinate
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.activityexport.format.formatSignUpEndTime
import com.android.ddat.activityexport.format.formatStartAndEndTime
import com.tornerex.common.utils.TimeUtil
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivityDetailResponse(
    val auditRemark: String? = null,
    val avatar: String? = null,
    val clubId: String? = null,
    val commentNum: Int?,
    val coordinate: Coordinate?,
    val coordinateName: String? = null,
    val countdown: Long?,
    val createBy: String? = null,
    val createTime: String? = null,
    val description: String? = null,
    val endTime: String? = null,
    val id: String? = null,
    val imTeamsId: String? = null,
    val integral: Int? = null,
    val isHot: String? = null,
    var join: Int? = null,
    val minUserNum: Int? = null,
    val name: String? = null,
    val nickname: String? = null,
    val payType: String? = null,
    val pics: String? = null,
    val signUpEndTime: String? = null,
    val signUpNum: Int? = null,
    val startTime: String? = null,
    val status: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userNum: Int? = null,
    val clubName: String? = null,
    val dynamic: DynamicEntity? = null,
    val isReview: String? = null,
    val evaluateExp: String? = null,
    val hasInformation: String? = null,
    val informationJson: String? = null,
    val groupList: List<ActivityGroupEntity>? = null,
    val itemId: String? = null,
    val itemName: String? = null,
    val autoCancel: String? = null,
    val cityName: String? = null,
    val informationId: String? = null,
) : Parcelable {

    fun isFree(): Boolean {
        // Only an integral of exactly 0 counts as free; a null integral returns false.
        return integral == 0
    }

    fun isFull(): Boolean {
        // True only when groupList is non-null and no group reports not full; an empty list gives
        // true, since none on an empty list is true, while a null list gives false.
        return groupList?.none { !it.isFull() } ?: false
    }

    fun isAutoCancel(): Boolean {
        return autoCancel == "YES"
    }

    /**
     * Splits on commas, so "a.jpg,b.jpg" gives two entries; an empty pics string still yields one
     * empty entry, which coverImageUrl then returns.
     */
    fun getImages(): List<String> = pics?.split(",")?.toList() ?: listOf()

    fun coverImageUrl(): String = getImages().firstOrNull() ?: ""

    /**
     * A null time is parsed as an empty string; when parsing yields no Date the timestamp is null.
     */
    fun startTimeStamp(): Long? = TimeUtil.stringToDate(startTime ?: "", "yyyy-MM-dd HH:mm")?.time

    fun endTimeStamp(): Long? = TimeUtil.stringToDate(endTime ?: "", "yyyy-MM-dd HH:mm")?.time

    fun signUpEndTimeStamp(): Long? = TimeUtil.stringToDate(signUpEndTime ?: "", "yyyy-MM-dd HH:mm")?.time

    fun getFormatSignUpEndTime(): String = formatSignUpEndTime(signUpEndTime)

    fun canShare(): Boolean {
        // A null status is treated as shareable.
        return status != "IN_REVIEW" && status != "REVIEW_FAILED"
    }

    fun getShowFormatStartAndEndTime(): String? = formatStartAndEndTime(startTime, endTime)

    fun getShareFormatStartAndEndTime(): String? = formatStartAndEndTime(startTime, endTime, false)

    /**
     * A null status becomes an empty string, which matches no cancellable state and returns false.
     */
    fun inCanCancelState(): Boolean = inCanCancelState(status ?: "")

    fun inCanDeleteState(): Boolean = inCanDeleteState(status ?: "")

    fun needFillInfo(): Boolean = hasInformation == "YES"

    companion object {

        fun inCanCancelState(status: String): Boolean {
            return status == "SIGN_UP"
                || status == "REGISTERED"
                || status == "IN_REVIEW"
                || status == "NOT_STARTED"
        }

        /**
         * Only the failed-review and cancelled statuses allow deletion; comparisons are exact and
         * case-sensitive.
         */
        fun inCanDeleteState(status: String): Boolean {
            return status == "REVIEW_FAILED"
                || status == "CANCEL"
        }
    }
}
