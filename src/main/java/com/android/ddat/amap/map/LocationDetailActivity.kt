/*
 * Shows one place on a map, taken from the PoiEntity passed in the "POI_ENTITY" intent extra.
 * initView fills the title and address, centres the camera on the point and drops a marker there.
 * It also wires the back button and a navigation button that opens a dialog from the
 * IMapPageManager service. The map view's lifecycle is forwarded from the activity's onResume,
 * onPause and onDestroy.
 */
package com.android.ddat.amap.map

import android.os.Bundle

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.MapActivityLocationDetailBinding
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.view.BaseActivity

import com.didi.drouter.api.DRouter

class LocationDetailActivity : BaseActivity<MapActivityLocationDetailBinding>() {
    /**
     * Read once, on first access; it is null when the extra is absent, and every use falls back to
     * 0.0 coordinates and an empty name.
     */
    private val mPoiEntity: PoiEntity? by lazy {
        intent.getParcelableExtra<PoiEntity>("POI_ENTITY")
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.mapDetailTitle.text = mPoiEntity?.name
        mViewBiding.mapDetailAddress.text = mPoiEntity?.address
        // The service is looked up through DRouter on each click, and the dialog gets the same
        // coordinates as the marker, so a missing entity navigates to 0.0, 0.0.
        mViewBiding.mapDetailNavigation.setOnClickListener {
            (DRouter.build(IMapPageManager::class.java).getService() as IMapPageManager).getNaviDialogFragment(
                mPoiEntity?.lat ?: 0.0, mPoiEntity?.lng ?: 0.0, mPoiEntity?.name ?: ""
            ).apply {
                this.show(supportFragmentManager, "NavigationChooseDialogFragment")
            }
        }
        // The map view must receive onCreate, with the saved state, before the camera move and
        // marker below touch its map.
        mViewBiding.mapView.onCreate(savedInstanceState)
        // The camera and the marker use the same point, so the marker is centred on screen.
        moveLocationToMapLocation(mPoiEntity?.lat ?: 0.0, mPoiEntity?.lng ?: 0.0)
        addMarker(mPoiEntity?.lat ?: 0.0, mPoiEntity?.lng ?: 0.0)
    }

    override fun initData() {
        initMap()
    }

    private fun initMap() {

    }

    override fun onDestroy() {
        // Turns off the my-location layer while the map still exists, then destroys the view
        // before the base class tears down.
        mViewBiding.mapView.map.isMyLocationEnabled = false
        mViewBiding.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // The map view is paused before the activity, mirroring onResume, where it resumes first.
        mViewBiding.mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        mViewBiding.mapView.onResume()
        super.onResume()
    }

    override fun getViewBiding(): MapActivityLocationDetailBinding =
        MapActivityLocationDetailBinding.inflate(layoutInflater)

    /**
     * 显示图标
     *
     * @param latitude
     * @param longitude
     */
    private fun addMarker(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        val option = MarkerOptions().position(latLng)
            .icon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.map_icon_point_mark
                )
            )
        mViewBiding.mapView.map.addMarker(option)
    }

    /**
     * 移动到指定位置
     *
     * @param latitude
     * @param longitude
     */
    private fun moveLocationToMapLocation(latitude: Double, longitude: Double) {
        // Builds a fixed zoom of 20 around the point; moveCamera jumps there without animation.
        val newCamera = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(LatLng(latitude, longitude)).zoom(20f).build()
        )
        mViewBiding.mapView.map.moveCamera(newCamera)
    }

}
