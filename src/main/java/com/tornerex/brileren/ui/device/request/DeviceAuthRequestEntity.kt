/*
 * Holds a device number as a single-field data class with generated equality.
 */
package com.tornerex.brileren.ui.device.request

data class DeviceAuthRequestEntity(val deviceNumber: String)
