/*
 * One page of partner devices for an optional keyword, flagged as refresh or end.
 */
package com.android.ddat.task.partner

import com.android.ddat.task.entity.partner.PartnerDeviceEntity

data class DeviceListSearchCallback(
    val keyword: String? = null,
    val refresh: Boolean,
    val end: Boolean = false,
    val list: List<PartnerDeviceEntity>
)
