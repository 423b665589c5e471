/*
 * Wraps a single device number string in its own data class.
 */
package com.android.ddat.task.entity.request

data class DeviceAuthRequestEntity(val deviceNumber: String)
