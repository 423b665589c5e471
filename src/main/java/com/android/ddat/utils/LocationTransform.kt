/*
 * Converts points between the Baidu and Gaode coordinate frames named in the comments, using two
 * stateless companion functions. `BD2GCJ` removes fixed offsets, then perturbs the point in polar
 * form. `GCJ2BD` perturbs first, then adds the same offsets back. A null latitude or longitude is
 * read as 0.0.
 */
package com.android.ddat.utils

import com.android.ddat.map.entity.DTLatLng

class LocationTransform {
    companion object {

        //百度转高德
        fun BD2GCJ(bd: DTLatLng): DTLatLng {
            // Longitude is treated as the x axis and latitude as the y axis, with the fixed
            // offsets subtracted before the polar step.
            val x = (bd.longitude ?: 0.0) - 0.006500
            val y = (bd.latitude ?: 0.0) - 0.006000
            // The radius and angle each get a small periodic correction; converting them back
            // gives the new coordinates.
            val z = Math.sqrt(x * x + y * y) - 0.000020 * Math.sin(y * Math.PI)
            val t = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI)
            val lngVal = z * Math.cos(t)
            val latVal = z * Math.sin(t)
            // The latitude value is passed first and the longitude second.
            return DTLatLng(latVal,lngVal )
        }

        //高德转百度
        fun GCJ2BD(bd: DTLatLng): DTLatLng {
            val x = bd.longitude ?: 0.0
            val y = bd.latitude ?: 0.0
            // This is the reverse order of `BD2GCJ`: the polar correction is added first, and the
            // offsets are added at the end.
            val z = Math.sqrt(x * x + y * y) + 0.000020 * Math.sin(y * Math.PI)
            val t = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI)
            val w: Double = z * Math.cos(t) + 0.0065
            val h: Double = z * Math.sin(t) + 0.006
            return DTLatLng(h,w)
        }
    }
}
