/*
 * Bundles a file path with its width and height, plus optional identifiers, a hash and display
 * flags, into one value object.
 */
package com.android.ddat.app.export.entity

/**
 * Only ID, adPlayTimes and fileType are var; every other field is fixed once the object is built.
 */
data class Send2DeviceEntity(
    val filePath: String,
    val width: Int,
    val height: Int,
    val index: Int = 0,//图片序号 默认0
    val times: Int = 5,
    var ID: String ="",
    var adPlayTimes: Int? = null,
    var fileType: Int? = 0,
    val hash: String? = null,
    val showLoading: Boolean? = true,
    val deviceNumberId: String? = null, //设备id
    val isDoubleScreen: Boolean = false //是否是双银幕
)
