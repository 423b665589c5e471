/*
 * Holds an id, a device number and a coordinate given as two separate doubles.
 */
package com.android.ddat.task.entity.request

data class EnrollRequest(val id: String, val coordinateX: Double, val coordinateY: Double, val deviceNumber: String)
