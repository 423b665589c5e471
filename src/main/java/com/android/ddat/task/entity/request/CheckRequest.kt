/*
 * Groups an id, two double coordinates, a district and a device number.
 */
package com.android.ddat.task.entity.request

data class CheckRequest(val id: String, val coordinateX: Double, val coordinateY: Double, val district: String, val deviceNumber: String)
