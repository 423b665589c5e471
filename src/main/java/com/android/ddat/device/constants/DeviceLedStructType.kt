/*
 * Enumerates LED structure kinds, each carrying a string type code.
 */
package com.android.ddat.device.constants

enum class DeviceLedStructType(val type: String) {
    NORMAL(""), // 正常的
    LAMP("1"),// 灯的具体结构
}
