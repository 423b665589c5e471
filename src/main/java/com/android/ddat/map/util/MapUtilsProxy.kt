/*
 * Provides IMapUtils as a DRouter service. getDistance returns 0.0 unless both points pass
 * isCorrect, then reads the map type from IEnvConfig and looks up an IMapDistanceUtils under the
 * matching alias. getDistanceFormat turns that distance into a short text label.
 */
package com.android.ddat.map.util

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.utils.IMapDistanceUtils
import com.android.ddat.utils.IMapUtils
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

@Service(function = [IMapUtils::class])
class MapUtilsProxy : IMapUtils {
    /**
     * Also yields 0.0 when no distance service resolves for the alias, so callers cannot tell an
     * invalid point from a missing service.
     */
    override fun getDistance(pointA: DTLatLng, pointB: DTLatLng): Double {
        if (pointA.isCorrect() && pointB.isCorrect()) {
            val envConfig = DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig
            // Map type 9 uses the "A" distance implementation, every other type the "G" one
            if (envConfig.mapType == 9) {
                val locator = DRouter.build(IMapDistanceUtils::class.java)
                locator.setAlias("A")
                return (locator.getService() as IMapDistanceUtils?)?.getDistance(pointA, pointB) ?: 0.0
            } else {
                val locator = DRouter.build(IMapDistanceUtils::class.java)
                locator.setAlias("G")
                return (locator.getService() as IMapDistanceUtils?)?.getDistance(pointA, pointB) ?: 0.0
            }
        } else {
            return 0.0
        }
    }

    override fun getDistanceFormat(pointA: DTLatLng, pointB: DTLatLng): String {
        val distance = getDistance(pointA, pointB)
        return when {
            // Zero or negative results, including every 0.0 fallback, show as "0m".
            distance <= 0.0 -> "0m"
            // toInt truncates, so 999.9 shows as "999m".
            distance < 1000.0 -> "${distance.toInt()}m"
            else -> {
                // For example, 1234.0 becomes 1.234 km and prints as "1.2km"; String.format uses
                // the default locale, so the decimal separator may vary.
                val distanceKm = (distance / 1000.0).toFloat()
                String.format("%.1f", distanceKm) + "km"
            }
        }
    }
}
