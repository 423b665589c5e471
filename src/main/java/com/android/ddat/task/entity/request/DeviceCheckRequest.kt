/*
 * Wraps one device number, shaped like DeviceAuthRequestEntity but a distinct type.
 */
package com.android.ddat.task.entity.request

data class DeviceCheckRequest(val deviceNumber: String)
