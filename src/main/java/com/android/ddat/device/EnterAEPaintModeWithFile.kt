/*
 * Starts a single-file AE send by sizing the file, building the command, recording the file under
 * the address, then queuing the command on the main dispatcher.
 */
package com.android.ddat.device

import com.android.ddat.device.command.CommandFactory
import com.android.ddat.device.export.entity.Send2DeviceEntity

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DeviceCommandProxy.enterAEPaintModeWithFile(
    deviceFileInfo: Send2DeviceEntity,
    bleAddress: String
) {
    // File.length() gives 0 when the path does not exist.
    val fileSize = File(deviceFileInfo.filePath).length()
    val sendContentEntity =
        CommandFactory.sendAESingleFileCommand(bleAddress, deviceFileInfo, fileSize)
    // While this entry is present, sendPaintStrokeData skips direct paint sends for this address.
    sendFileMap[bleAddress] = deviceFileInfo
    withContext(Dispatchers.Main) {
        addContentToDeviceOnMain(bleAddress, sendContentEntity)
    }
}
