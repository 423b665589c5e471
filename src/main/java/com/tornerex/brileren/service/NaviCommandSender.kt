/*
 * Sends a navigation command to a BLE device through the service, and when the entity carries a
 * next value, follows it with a speed command built with the same password and colour type.
 */
package com.tornerex.brileren.service

import com.android.ddat.device.command.DeviceCommand
import com.android.ddat.navi.export.NaviCommandD0Entity
import com.android.ddat.device.command.utils.ToByteArrayUtil
import kotlinx.coroutines.delay

class NaviCommandSender(
    private val password: String,
    private val entity: NaviCommandD0Entity,
    private val service: ConnectDeviceService,
    private val bleAddress: String,
) {

    suspend fun send() {
        val commandHead = DeviceCommand.createNaviCommandHead(
            password, entity.naviType, entity.colorType, entity.mode
        )

        service.sendByteToBleDevice(
            bleAddress,
            ToByteArrayUtil.toByteArray(commandHead, " "),
            "SEND_TO_DEVICE_NAVI_INFO"
        )

        entity.nextValue?.let { nextValue ->
            delay(50)
            val commandSpeed = DeviceCommand.createNaviSpeedCommand(
                password, nextValue, entity.colorType
            )
            service.sendByteToBleDevice(
                bleAddress,
                ToByteArrayUtil.toByteArray(commandSpeed, " "),
                "SEND_TO_DEVICE_NAVI_SPEED_INFO"
            )
        }
    }

}
