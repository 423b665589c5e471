/*
 * Handles the result of one BLE write. A failure is only logged. On success the written bytes are
 * logged as hex along with their sixth token as the command code, and then, if checkNextLoop was
 * set, the proxy continues its send loop.
 */
package com.android.ddat.device

import com.android.ddat.device.data.CodeConvertUtils
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.tornerex.library.utils.log.CLog
import com.clj.fastble.exception.BleException
import com.clj.fastble.callback.BleWriteCallback
import java.util.Locale

internal class RealSendCommandCallback(
    private val checkNextLoop: Boolean,
    private val proxy: DeviceCommandProxy,
    private val device: DeviceBridgeEntity
) :BleWriteCallback() {
    override fun onWriteFailure(exception: BleException?) {
        CLog.d("DeviceCommandProxy","sendAFCommandToDevice onWriteFailure")
    }
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        if (justWrite != null) {
            val commandHeadCallback = CodeConvertUtils.toHexString(justWrite, " ")
            // getOrNull gives null when the hex string has fewer than six space-separated tokens.
            val callbackCommandCode =
                commandHeadCallback.split(" ").getOrNull(5)?.uppercase(Locale.ROOT)
            CLog.d(
                "DeviceCommandProxy",
                device.deviceId +
                        " onWriteSuccess callbackCommandCode $callbackCommandCode commandHeadCallback $commandHeadCallback"
            )
            // With two hex digits per byte and single spaces between bytes, 89 characters means 30
            // bytes (30×2 + 29).
            if (commandHeadCallback.length != 89) {
                CLog.d("DeviceCommandProxy", "commandHeadCallback.length != 89")
            }
        }
        // This runs even when justWrite is null.
        if (checkNextLoop) {
            proxy.loopSendContentToDevice()
        }
    }

}
