/*
 * Bundles a device, a newest-software response and a file path into one request model; no field
 * has a default, so all three must be passed.
 */
package com.tornerex.brileren.data.bean.request

import tornerex.brileren.data.bean.database.DeviceEntity

import com.tornerex.common.base.model.BaseEntity
import com.tornerex.brileren.data.bean.response.SoftNewestResponse

data class UpgradeRequest(
    val device: DeviceEntity,
    val softNewestResponse: SoftNewestResponse,
    val filePath: String,
) : BaseEntity {
    /**
     * The device and the response print through their own toString.
     */
    override fun toString(): String {
        return "UpgradeRequest(device=$device, softNewestResponse=$softNewestResponse, filePath=$filePath)"
    }
}
