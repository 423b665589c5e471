/*
 * Holds product name, firmware version, screen size as strings, and device type; each field is
 * required and read-only.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class SoftNewestRequest(
    val productName: String,
    /* 当前固件版本号 */
    val versionNo: String,
    /* 屏体宽 */
    val width: String,
    /* 屏体高 */
    val height: String,
    /* 设备的类型 */
    val ledType: String
) : BaseEntity
