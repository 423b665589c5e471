/*
 * Enum pairing each LED structure kind with the string code kept in its type field.
 */
package com.tornerex.brileren.data.bean.constants

enum class DeviceLedStructType(val type:String) {
    NORMAL(""),
    LAMP("1")//灯杆屏
}
