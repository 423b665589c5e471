package com.android.ddat.device

import com.android.ddat.device.entity.ISendContentEntity
import com.tornerex.library.utils.log.CLog
import app.network.ResponseHelper

internal suspend fun DeviceCommandProxy.sendPaintStrokeData(
    bleAddress: String,
    sendContentEntity: ISendContentEntity
) {
    ResponseHelper.logConcatPair("sendADCommandToPaintMode 发送涂鸦画笔数据 ", bleAddress, "DeviceCommandProxy")
    CLog.d("DeviceCommandProxy", "sendADCommandToPaintMode mSendingFileBarrier $mSendingFileBarrier")
    CLog.d("DeviceCommandProxy", "sendADCommandToPaintMode sendFileMap $sendFileMap")
    // Paint data is only sent directly when no file transfer is running or queued for the device
    if (!mSendingFileBarrier.contains(bleAddress) && !sendFileMap.containsKey(bleAddress)) {
        realSendCommandToDevice(bleAddress, sendContentEntity, false)
    } else {
        // The stroke data is dropped here, not queued. Strokes sent while a transfer is running or
        // waiting never reach the device through this path.
        CLog.d("DeviceCommandProxy", "$bleAddress 有文件正在发送或者等待发送")
    }
}
