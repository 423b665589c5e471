package com.android.ddat.device.callback

import tornerex.brileren.data.bean.database.DeviceEntity

/**
 * describe ：设备删除回调
 */
data class DeviceDeleteCallback(
    val deviceEntity: DeviceEntity?,
    val success: Boolean
){


}
