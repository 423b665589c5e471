/*
 * Pairs an order number and a name with a DeviceEntity, which may be null.
 */
package com.android.ddat.device.export.entity

import tornerex.brileren.data.bean.database.DeviceEntity
import com.tornerex.common.base.model.BaseEntity

data class SingleDeviceOrderEntity(
    val order:Int,
    val name:String,
    val entity:DeviceEntity?,
):BaseEntity
