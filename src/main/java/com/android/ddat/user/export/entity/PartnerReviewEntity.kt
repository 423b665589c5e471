/*
 * Holds a parcelable partner onboarding application record and turns its raw fields into display
 * values. Each status formatter matches the mutable status against the three companion codes. Any
 * other value, including null, gets the pending colors, the unknown-status label and the
 * non-pending action text. The date formatters share one rule: dashes become dots and only the
 * first ten characters are kept.
 */
package com.android.ddat.user.export.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 入驻状态
 */
@Parcelize
data class PartnerReviewEntity(
    val partnerId: String? = null,
    val name: String? = null,
    val avatar: String? = null,
    val nickName: String? = null,
    val fullName: String? = null,
    val createTime: String? = null,// 提交入驻申请时间
    var status: String? = null,
    val idCardFront: String? = null,
    val idCardBack: String? = null,
    val idCardNumber: String? = null,
    val idCardStartDay: String? = null,
    val idCardEndDay: String? = null,
    var reason: String? = null,
) : Parcelable {
    companion object {
        const val STATUS_PENDING = "IN_REVIEW"  // 审核状态码:待审核
        const val STATUS_APPROVED = "PASS"      // 审核状态码：已通过
        const val STATUS_REJECTED = "NO_PASS"   // 审核状态码：未通过
    }

    /**
     * Only an exact match counts, and because status is a var the result follows later changes.
     */
    fun inReview() = status == STATUS_PENDING
    fun isReject() = status == STATUS_REJECTED

    fun formatApplyTime(): String {
        // A value shaped yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd. Null gives an empty string, and a
        // non-null value must have at least ten characters or substring throws.
        return createTime?.replace("-", ".")?.substring(0, 10) ?: ""
    }

    fun formatStatusText(): String {
        return when (status) {
            STATUS_APPROVED -> "已通过"
            STATUS_REJECTED -> "未通过"
            STATUS_PENDING -> "待审核"
            else -> "未知状态"
        }
    }

    /**
     * Colors are #AARRGGBB hex strings, the form Color.parseColor accepts.
     */
    fun formatStatusBgColor(): String {
        return when (status) {
            STATUS_APPROVED -> "#1A4AC067"
            STATUS_REJECTED -> "#1AEB4E45"
            STATUS_PENDING -> "#1A5A76B4"
            else -> "#1A5A76B4"
        }
    }


    fun formatStatusTextColor(): String {
        return when (status) {
            STATUS_APPROVED -> "#FF4AC067"
            STATUS_REJECTED -> "#FFEB4E45"
            STATUS_PENDING -> "#FF5A76B4"
            else -> "#FF5A76B4"
        }
    }

    fun formatCardBgColor(): String {
        return when (status) {
            STATUS_APPROVED -> "#FFF6FAF6"
            STATUS_REJECTED -> "#FFFAF6F6"
            STATUS_PENDING -> "#FFF6F8FA"
            else -> "#FFF6F8FA"
        }
    }

    fun formatCardBorderColor(): String {
        return when (status) {
            STATUS_APPROVED -> "#80E9F3E6"
            STATUS_REJECTED -> "#80F3E8E6"
            STATUS_PENDING -> "#80E6EBF3"
            else -> "#80E6EBF3"
        }
    }

    /**
     * Only pending records get the review action; approved, rejected and unknown ones get the view
     * text.
     */
    fun formatActionText(): String {
        return when (status) {
            STATUS_PENDING -> "去审核"
            else -> "查看"
        }
    }

    fun formatActionTextColor(): String {
        return when (status) {
            STATUS_PENDING -> "#FF5A76B4"
            else -> "#333333"
        }
    }

    /**
     * Uses the same dash-to-dot and ten-character rule as formatApplyTime.
     */
    fun formatStartDay(): String {
        return idCardStartDay?.replace("-", ".")?.substring(0, 10) ?: ""
    }

    fun formatEndDay(): String {
        return idCardEndDay?.replace("-", ".")?.substring(0, 10) ?: ""
    }
}
