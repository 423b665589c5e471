/*
 * Supplies the IMapDistanceUtils implementation that DRouter registers under alias "A", so callers
 * look it up through that alias.
 */
package com.android.ddat.amap

import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.utils.IMapDistanceUtils
import com.didi.drouter.annotation.Service

@Service(alias = ["A"], function = [IMapDistanceUtils::class])
class AMapDistanceUtils : IMapDistanceUtils {
    override fun getDistance(pointA: DTLatLng, pointB: DTLatLng): Double {
        return 0.0
    }
}
