/*
 * Shows a task's ad locations as markers on an AMap view. initData installs the marker click
 * handler, starts observing the view model's location list, and then requests that list for the
 * task id taken from the intent. When the list arrives, the camera centers on its first entry and
 * one marker is drawn per distinct coordinate. Each marker is remembered with its entity id, so a
 * tap can open a detail dialog found through DRouter. An empty list centers the camera on the
 * device location instead, and the activity forwards its lifecycle calls to the map view.
 */
package com.android.ddat.amap.task

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.MapActivityTaskAdInfoListBinding
import com.android.ddat.taskexport.ITaskPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.getDp
import com.didi.drouter.api.DRouter

class TaskAdMapActivity : BaseActivity<MapActivityTaskAdInfoListBinding>() {

    companion object {
        const val TASK_ID = "TASK_ID"
    }

    private val mViewModel by lazy {
        getViewModel(TaskAdMapViewModel::class.java)
    }

    private val mTaskId by lazy {
        // A missing extra becomes an empty id, and the request is still sent with it.
        intent.getStringExtra(TASK_ID) ?: ""
    }

    /**
     * Filled only by addMarker and read by the marker click listener, so it links each drawn
     * marker back to its entity id.
     */
    private val maskerDeviceIdMap = mutableMapOf<Marker, String>()


    override fun getViewBiding() = MapActivityTaskAdInfoListBinding.inflate(layoutInflater)

    override fun initData() {
        initMap()
        initObserver()
        // Sent after the observer is registered; the result comes back only through locationList.
        mViewModel.getTaskAdLocationInfoList(mTaskId)
    }

    private fun initObserver() {
        mViewModel.locationList.observe(this) {
            if (it.isNotEmpty()) {
                val first = it.first()
                // Null coordinates fall back to 0.0 for each axis.
                moveLocationToMapLocation(
                    first.coordinate?.lat ?: .0,
                    first.coordinate?.lng ?: .0
                )
                // The key joins the lat and lng strings, and associateBy keeps the last entity for
                // each key. For example, two entities at 30.1,120.2 both map to "30.1120.2", so
                // only the later one gets a marker.
                it.associateBy { "${it.coordinate?.lat}${it.coordinate?.lng}" }.values.forEach { entity ->
                    val view =
                        BitmapDescriptorFactory.fromView(if (entity.inProgress()) createMarkerView(R.drawable.map_icon_task_ad_playing) else createMarkerView(
                            R.drawable.map_icon_task_ad_played
                        ))
                    addMarker(
                        entity.id ?: "",
                        entity.coordinate?.lat ?: .0,
                        entity.coordinate?.lng ?: .0,
                        view
                    )
                }
            } else {
                val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
                // The camera moves only if both values are non-null; otherwise it keeps its
                // initial position.
                if (location.latitude != null && location.longitude != null) {
                    moveLocationToMapLocation(location.latitude!!, location.longitude!!)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The MapView must get onCreate with the saved state before its map is used.
        mViewBiding.mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Turns off the location layer before the view is torn down.
        mViewBiding.mapView.map.isMyLocationEnabled = false
        mViewBiding.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        mViewBiding.mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        mViewBiding.mapView.onResume()
        super.onResume()
    }

    private fun initMap() {
        // 设置点击图标的监听
        mViewBiding.mapView.map?.addOnMarkerClickListener { marker ->
            // 当有标记点被点击时的操作
            maskerDeviceIdMap[marker]?.let {
                DRouter.build(ITaskPageManager::class.java).getService()
                    .getAdDetailDialogFragment(it)
                    .show(
                        supportFragmentManager,
                        "AdDeviceDetailDialogFragment"
                    )
            }
            // Returning true consumes the click, so the map's default marker handling is skipped.
            true
        }
    }

    private fun moveLocationToMapLocation(latitude: Double, longitude: Double) {
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition
                .Builder()
                .target(LatLng(latitude, longitude)) // Sets the center of the map to LatLng
                .zoom(20f) // Sets the zoom
                .build()
        )
        mViewBiding.mapView.map.moveCamera(cameraUpdate)
    }

    private fun addMarker(adId: String, latitude: Double, longitude: Double, icon: BitmapDescriptor) {
        val latLng = LatLng(latitude, longitude)
        val markerOptions = MarkerOptions()
            .position(latLng)
            .icon(icon)
        val marker: Marker = mViewBiding.mapView.map.addMarker(markerOptions)
        // The Marker instance returned by the map is the key that the click listener looks up.
        maskerDeviceIdMap[marker] = adId
    }

    private fun createMarkerView(icon: Int): ImageView {
        ImageView(this).also {
            // A square of 66 dp, converted to pixels by getDp.
            it.layoutParams = ViewGroup.LayoutParams(getDp(66), getDp(66))
            it.setImageResource(icon)
            return it
        }
    }

}
