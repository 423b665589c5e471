/*
 * Holds ID-card and WeChat fields for a personal withdrawal account as a Parcelable data class,
 * and formats an ID number for display as space-separated groups of 6, 4, 4 and 4 characters.
 */
package com.android.ddat.social.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/** 个人提现账号相关实体类 */
@Parcelize
data class CreateUserWithdrawAccountInfo(
    var idCardAvatarLocalPath: String? = null,
    var idCardFrontUrl: String? = null,
    var idCardCountryLocalPath: String? = null,
    var idCardBackUrl: String? = null,
    var name: String? = null,
    var idCardNumber: String? = null,
    var idCardStartDate: String? = null,
    var idCardEndDate: String? = null,

    var wxName: String? = null,
    var wxAvatar: String? = null
) : Parcelable {

    /** 格式化身份证号显示，使其带分隔空格 */
    fun formatIdCardNumber(): String = formatIdCardNumber(idCardNumber)

    /** 格式化身份证号显示，使其带分隔空格 */
    fun formatIdCardNumber(idcard: String?): String {
        // Null, empty or whitespace-only input gives an empty string.
        if (idcard.isNullOrBlank()) return ""
        val cleaned = buildString {
            // Separators such as spaces or hyphens are dropped so existing formatting doesn't
            // shift the groups.
            idcard.forEach { if (it.isLetterOrDigit()) append(it) }
        }
        // Input made only of separators, such as "- -", is empty at this point.
        if (cleaned.isEmpty()) return ""
        val segments = listOf(6, 4, 4, 4)
        val parts = mutableListOf<String>()
        var index = 0
        for (segmentLength in segments) {
            if (index >= cleaned.length) break
            // minOf shortens the last group when input runs out, so "1234567" gives "123456 7".
            val nextIndex = minOf(index + segmentLength, cleaned.length)
            val slice = cleaned.substring(index, nextIndex)
            parts.add(slice)
            index = nextIndex
        }
        // An 18-character number such as "11010519491231002X" becomes "110105 1949 1231 002X".
        return parts.joinToString(" ")
    }
}
