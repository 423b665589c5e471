/*
 * Declares a single operation for measuring the distance between two `DTLatLng` points as a
 * `Double`.
 */
package com.android.ddat.utils

import com.android.ddat.map.entity.DTLatLng

interface IMapDistanceUtils {
    fun getDistance(pointA: DTLatLng, pointB: DTLatLng): Double
}
