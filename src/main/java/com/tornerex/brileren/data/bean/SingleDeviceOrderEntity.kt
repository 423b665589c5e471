/*
 * Immutable triple of an order number, a name and a DeviceEntity; only entity may be null, and no
 * property has a default, so all three must be passed.
 */
package com.tornerex.brileren.data.bean

import tornerex.brileren.data.bean.database.DeviceEntity
import com.tornerex.common.base.model.BaseEntity

data class SingleDeviceOrderEntity(
    val order: Int,
    val name: String,
    val entity: DeviceEntity?
) : BaseEntity
