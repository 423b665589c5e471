/*
 * Contract for map helpers that give both a raw distance between two `DTLatLng` points and a
 * string form of that distance.
 */
package com.android.ddat.utils

import com.android.ddat.map.entity.DTLatLng

interface IMapUtils {
    fun getDistance(pointA: DTLatLng, pointB: DTLatLng): Double
    /*获取距离的格式化数据*/
    fun getDistanceFormat(pointA: DTLatLng, pointB: DTLatLng): String
}
