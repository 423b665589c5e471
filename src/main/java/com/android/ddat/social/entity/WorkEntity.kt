/*
 * Holds one performance record and turns it into an EmployeeWorkDetailEntity for display.
 * formatToDetail picks the icon, title, description and count by a type code, using private
 * helpers that reshape createTime and deviceId.
 */
package com.android.ddat.social.entity

import ando.file.core.c
import com.android.ddat.user.R

/**
 * @Description: 业绩
 */
data class WorkEntity(
    val id: String? = null,
    val name: String? = null,
    val deviceNum: String? = null,
    val deviceId: String? = null,
    val partnerName: String? = null,
    /**
     * 钻石
     */
    val integral: String? = null,
    val createTime: String? = null,
) {
    private fun formatDate(): String = createTime?.replace("-", ".") ?: ""
    /**
     * Keeps only the first ten characters before swapping dashes for dots, and throws if
     * createTime is shorter than ten characters.
     */
    private fun formatDay(): String = createTime?.substring(0, 10)?.replace("-", ".") ?: ""
    /**
     * Puts a space between characters, so "A12" becomes "A 1 2", and a null deviceId gives an
     * empty string.
     */
    private fun formatDeviceId(): String =
        deviceId.orEmpty().toCharArray().joinToString(" ")

    /**type 1：入驻 2：出售 3：到账*/
    fun formatToDetail(type: Int) = EmployeeWorkDetailEntity(
        icon = when (type) {
            1 -> R.drawable.user_icon_store_circle_red
            2 -> R.drawable.user_icon_device_circle_red
            // Type 3 shows no icon, and neither does any unknown type.
            3 -> null
            else -> null
        },
        title = when (type) {
            1 -> name.toString()
            2 -> StringBuilder("设备编号：").append(formatDeviceId()).toString()
            3 -> name.toString()
            else -> ""
        },
        des = when (type) {
            1 -> StringBuilder("销售设备：").append(deviceNum).append("台\n")
                .append("我的广告分成：").append(integral).append("钻石\n")
                .append("入驻时间：").append(formatDay()).toString()
            2 -> StringBuilder("归属合作商：").append(partnerName).append("\n")
                .append("我的广告分成：").append(integral).append("钻石\n")
                .append("出售时间：").append(formatDay()).toString()
            // Type 3 uses the full createTime through formatDate, while types 1 and 2 use the
            // shortened formatDay.
            3 -> StringBuilder("设备编号：").append(formatDeviceId())
                .append("\n到账时间：").append(formatDate()).toString()
            else -> ""
        },
        count = when (type) {
            // Only type 3 gets a count, which is the integral with a plus sign in front.
            3 -> StringBuilder("+").append(this.integral).toString()
            else -> null
        },
    )
}
