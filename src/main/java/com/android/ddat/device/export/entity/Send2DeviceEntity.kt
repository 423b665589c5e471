/*
 * Carries the settings for sending one file to a device; most fields have defaults, such as times
 * 5 and showLoading true.
 */
package com.android.ddat.device.export.entity

data class Send2DeviceEntity(
    val filePath:String,
    val width:Int,
    val height:Int,
    val index:Int = 0,
    val times:Int = 5,
    var ID : String = "",
    var adPlayTimes:Int? = null,
    var fileType:Int? = 0,
    val hash:String? = null,
    val showLoading:Boolean? = true,
    val deviceNumberId:String? = null,
    val isDoubleScreen:Boolean = false,
    val dir:String? = null,
){
    fun formatDirValue(): Int? {
        // Null, or any other text such as lowercase "left", gives 0.
        return when (dir) {
            "LEFT" -> 1
            "RIGHT" -> 2
            else -> 0
        }
    }
}
