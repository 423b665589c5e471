/*
 * Declares entry points to map screens: location list, location detail, two location choosers and
 * navigation, each started from a context the caller supplies. The two chooser calls differ. One
 * takes a FragmentActivity and display flags. The other takes a point type, a point index and
 * starting coordinates.
 */
package com.android.ddat.map

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.android.ddat.map.entity.PoiEntity

interface IAMapNaviPageManager {
    fun getChooseLocationClazz(): Class<out Activity>?

    fun startLocationInfoListActivity(context: Context, taskId: String)
    fun startLocationDetailActivity(context: Context, poiEntity: PoiEntity)

    /**
     * showCity has a default, but requestCode follows it, so Kotlin callers who leave out showCity
     * must pass requestCode by name.
     */
    fun startLocationChooseActivityForResult(
        context: FragmentActivity,
        showRange: Boolean,
        showCity: Boolean = false,
        requestCode: Int
    )

    fun startNaviActivity(context: Context, deviceId: String,deviceColorInvertType:Int)

    fun startDeviceAdTaskCenterActivity(context: Context)

    fun startChooseLocationActivity(
        context: Context,
        choosePointType: Int,
        choosePointIndex: Int,
        requestCode: Int,
        lat: Double,
        lng: Double
    )
}
