/*
 * Runs an InputFileSendTask with the same entity, service and command on the IO dispatcher, so its
 * blocking file and socket work leaves the caller's thread.
 */
package com.tornerex.brileren.service

import com.android.ddat.app.export.entity.Send2DeviceEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InputFileCoroutine(
    private val entity: Send2DeviceEntity,
    private val service: ConnectDeviceService,
    private val command: String
) {
    suspend fun execute() = withContext(Dispatchers.IO) {
        InputFileSendTask(entity, service, command).execute()
    }
}
