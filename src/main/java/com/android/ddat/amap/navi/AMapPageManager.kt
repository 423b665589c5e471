/*
 * Registers the navigation page manager with DRouter and opens the map, navigation and ad-task
 * screens. Each method builds an explicit Intent to one activity, copies its arguments into
 * string-keyed extras and starts it. The receiving activities must read the same key names. Some
 * screens are started for a result, so the caller's Activity gets the answer back through
 * onActivityResult under the request code it supplied.
 */
package com.android.ddat.amap.navi

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.android.ddat.amap.map.ChooseLocationActivity
import com.android.ddat.amap.map.LocationDetailActivity
import com.android.ddat.amap.site.ChoosePoiAndLocationActivity
import com.android.ddat.amap.task.DeviceAdTaskCenterActivity
import com.android.ddat.amap.task.TaskAdMapActivity
import com.android.ddat.map.IAMapNaviPageManager
import com.android.ddat.map.entity.PoiEntity
import com.didi.drouter.annotation.Service

/**
 * The annotation publishes this class as the IAMapNaviPageManager implementation, so callers that
 * build that interface through DRouter reach these methods.
 */
@Service(function = [IAMapNaviPageManager::class])
class AMapPageManager : IAMapNaviPageManager {

    companion object {
        private const val TAG = "NaviPageManager"
    }

    override fun startNaviActivity(
        context: Context,
        deviceId: String,
        deviceColorInvertType: Int
    ) {
        // DEVICE_ID and COLOR_INVERT_TYPE are the same key names that BrileRenNaviFragment reads
        // from its arguments.
        val intent = Intent(context, BrileRenNaviRouterV2Activity::class.java)
        intent.putExtra("DEVICE_ID", deviceId)
        intent.putExtra("COLOR_INVERT_TYPE", deviceColorInvertType)
        context.startActivity(intent)
    }

    override fun startLocationDetailActivity(
        context: Context,
        poiEntity: PoiEntity
    ) {
        val intent = Intent(context, LocationDetailActivity::class.java)
        // putExtra only accepts PoiEntity if it is Parcelable or Serializable, and the detail
        // screen reads it back under POI_ENTITY.
        intent.putExtra("POI_ENTITY", poiEntity)
        context.startActivity(intent)
    }

    override fun startChooseLocationActivity(
        context: Context,
        choosePointType: Int,
        choosePointIndex: Int,
        requestCode: Int,
        lat: Double,
        lng: Double
    ) {
        // The context is cast to Activity before the start, so it must be an Activity or the call
        // throws ClassCastException. The latitude and longitude travel as Double extras.
        val intent = Intent(context, NaviLocationChooseActivity::class.java)
        intent.putExtra("CHOOSE_POINT_TYPE", choosePointType)
        intent.putExtra("CHOOSE_POINT_INDEX", choosePointIndex)
        intent.putExtra("MY_LOCATION_LAT", lat)
        intent.putExtra("MY_LOCATION_LNG", lng)
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * This method is not part of the interface, so it is only reachable through this concrete
     * class. With a non-Activity context, the screen opens with a plain start and no result is
     * delivered.
     */
    fun startPoiAndLocationChooseActivityForResult(
        context: Context,
        requestCode: Int
    ) {
        val intent = Intent(context, ChoosePoiAndLocationActivity::class.java)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * A FragmentActivity is already an Activity, so no cast is needed to start it for a result.
     */
    override fun startLocationChooseActivityForResult(
        context: FragmentActivity,
        showRange: Boolean,
        showCity: Boolean,
        requestCode: Int
    ) {
        val intent = Intent(context, ChooseLocationActivity::class.java)
        intent.putExtra("SHOW_RANGE", showRange)
        intent.putExtra("SHOW_CITY", showCity)
        context.startActivityForResult(intent, requestCode)
    }

    override fun startDeviceAdTaskCenterActivity(context: Context) {
        val intent = Intent(context, DeviceAdTaskCenterActivity::class.java)
        context.startActivity(intent)
    }

    override fun startLocationInfoListActivity(context: Context, taskId: String) {
        val intent = Intent(context, TaskAdMapActivity::class.java)
        intent.putExtra("TASK_ID", taskId)
        context.startActivity(intent)
    }

    /**
     * The interface allows null, but this implementation always returns the location chooser
     * class.
     */
    override fun getChooseLocationClazz(): Class<out Activity>? {
        return ChooseLocationActivity::class.java
    }
}
