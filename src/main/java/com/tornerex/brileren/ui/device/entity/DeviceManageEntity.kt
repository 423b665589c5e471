/*
 * Pairs a device with an optional usage time in seconds, for display as hours and minutes and for
 * a 40-hour check.
 */
package com.tornerex.brileren.ui.device.entity

import tornerex.brileren.data.bean.database.DeviceEntity

data class DeviceManageEntity(val device: DeviceEntity, val useDuration: Int? = null) {
    /*格式化成2小时10分钟的格式*/
    fun formatToHour(): String {
        // For example, 7850 seconds gives 2小时10分钟, and null gives 0小时0分钟.
        return "${useDuration?.div(3600) ?: 0}小时${
            useDuration?.rem(3600)?.div(60) ?: 0
        }分钟"
    }

    /* 使用时长是否超过40小时*/
    fun isOver40Hours(): Boolean {
        return useDuration != null && useDuration > 144000
    }
}
