/*
 * Runs syncFileBody on the IO dispatcher so its blocking file reads and socket writes leave the
 * caller's thread, which suspends until it finishes.
 */
package com.tornerex.brileren.service

import com.android.ddat.app.export.entity.Send2DeviceEntity
import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ConnectDeviceService.syncFileOnIo(
    connectingDeviceEntity: ConnectingDeviceEntity, entity: Send2DeviceEntity, command: String
) {
    withContext(Dispatchers.IO) {
        syncFileBody(connectingDeviceEntity, entity, command)
    }
}
