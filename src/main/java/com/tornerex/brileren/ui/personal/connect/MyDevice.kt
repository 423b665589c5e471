/*
 * A parcelable holder for a Bluetooth device with its name, status, mode, id and signal strength
 * fields.
 */
package com.tornerex.brileren.ui.personal.connect

import android.bluetooth.BluetoothDevice
import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class MyDevice(var device: BluetoothDevice? = null, var name: String, var status: Int = 0, var supportMode: Int = 0, var device_id: String = "", var rssi: String = "") : Parcelable, BaseEntity
