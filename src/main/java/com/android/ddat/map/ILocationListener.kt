/*
 * Callback interface that receives each new Location a location manager reports.
 */
package com.android.ddat.map

import com.android.ddat.map.entity.Location

interface ILocationListener {
    fun onAMapLocationChanged(location: Location)
}
