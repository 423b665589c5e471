/*
 * Starts sending one file to a device. It builds the 5A command from the file info and size,
 * stores the file info and any non-empty hash under the address, and then, on the main thread,
 * queues the command. On success it shows loading and adds the address to mSendingFileBarrier;
 * otherwise it shows a toast.
 */
package com.android.ddat.device

import com.android.ddat.device.command.CommandFactory
import com.android.ddat.device.export.entity.Send2DeviceEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

// 给设备下发send to device指令。
suspend fun DeviceCommandProxy.send5ASingleFileCommand(
    deviceFileInfo: Send2DeviceEntity,
    bleAddress: String
) {
    // File.length() returns 0 for a missing file.
    val fileSize = File(deviceFileInfo.filePath).length()
    val commandEntity = CommandFactory.send5ASingleFileCommand(
        bleAddress = bleAddress, deviceFileInfo, fileSize
    )

    sendFileMap.put(bleAddress, deviceFileInfo)

    deviceFileInfo.hash?.takeIf { hash ->
        hash.isNotEmpty()
    }?.let { hash ->
        DeviceDataPool.addAdFileHash(bleAddress, hash)
    }
    withContext(Dispatchers.Main) {
        val sendContentSuccess = addContentToDevice(bleAddress, commandEntity)
        if (sendContentSuccess) {
            showLoadingDialog(com.tornerex.core.R.string.loading)
            mSendingFileBarrier += bleAddress
        } else {
            showToast(R.string.device_file_sending)
        }
    }

}
