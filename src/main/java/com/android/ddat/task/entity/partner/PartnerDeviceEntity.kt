/*
 * Describes a partner's device and maps its ledType code to Chinese display labels. Callers set
 * the mutable searchKeyword before calling getDeviceIdHighLightText, which splits deviceId into
 * highlighted and plain pieces.
 */
package com.android.ddat.task.entity.partner

import com.android.ddat.activity.entity.HighLightText

data class PartnerDeviceEntity(
    val deviceId: String,
    val createTime: String,
    var searchKeyword: String? = null,
    val remark: String? = null,
    val ledType: String? = null
) {

    fun formatLedType(): String {
        return when (ledType) {
            "common" -> "普通"
            "shop" -> "商家"
            "lease" -> "租赁"
            else -> ""
        }
    }

    fun formatShowLedType(): String {
        // Lease devices show a fixed tag in place of the remark; others show the remark, or empty
        // text when it is null or empty.
        return when (ledType) {
            "lease" -> "(租赁)"
            else -> if (remark.isNullOrEmpty()) "" else remark
        }
    }

    /**
     * Splits the device id into segments, marking the first case-insensitive match of the search keyword.
     */
    fun getDeviceIdHighLightText(): List<HighLightText> {
        return if (searchKeyword.isNullOrEmpty()) {
            listOf(HighLightText(deviceId, false))
        } else {
            // Matching ignores case, but the pieces are cut from the original deviceId so its
            // casing is kept.
            val target = searchKeyword!!.uppercase()
            val uppercase = deviceId.uppercase()
            val indexList = mutableListOf<HighLightText>()
            val startIndex = uppercase.indexOf(target)
            // Example: deviceId "ab12cd" with keyword "12" gives index 2 and the pieces "ab",
            // highlighted "12", then "cd".
            if (startIndex > 0) {
                val beforeText = deviceId.substring(0, startIndex)
                indexList.add(HighLightText(beforeText, false))
                indexList.add(HighLightText(deviceId.substring(startIndex, startIndex + target.length), true))
                val afterText = deviceId.substring(startIndex + target.length)
                indexList.add(HighLightText(afterText, false))
            } else if (startIndex == 0) {
                val beforeText = deviceId.substring(0, target.length)
                indexList.add(HighLightText(beforeText, true))
                val afterText = deviceId.substring(target.length)
                indexList.add(HighLightText(afterText, false))
            } else {
                // No match leaves the whole id unhighlighted.
                indexList.add(HighLightText(deviceId, false))
            }
            indexList
        }
    }
}
