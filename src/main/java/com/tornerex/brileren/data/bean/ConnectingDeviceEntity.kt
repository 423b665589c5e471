/*
 * Pairs a device record with its open socket as one base entity value.
 */
package com.tornerex.brileren.data.bean

import tornerex.brileren.data.bean.database.DeviceEntity

import com.tornerex.common.base.model.BaseEntity

import java.net.Socket

data class ConnectingDeviceEntity(var deviceEntity: DeviceEntity,var socket: Socket) :
    BaseEntity
