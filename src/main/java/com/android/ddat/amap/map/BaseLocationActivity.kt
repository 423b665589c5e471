/*
 * Abstract activity that shows an AMap map, centres it on the first valid device location and runs
 * POI searches around the map centre whenever the camera settles. The location manager obtained
 * through DRouter feeds onAMapLocationChanged. The first valid fix moves the camera and arms
 * needSearchAfterMove, so the next onCameraChangeFinish searches around the new centre, either
 * nearby or by searchName, and may draw a radius circle. Every search goes through one lazily
 * created PoiSearch. Its last query is kept in mQuery for paging with searchNextPage. Subclasses
 * supply the map view, radius, search name and the two flags.
 */
package com.android.ddat.amap.map

import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.network.ResponseHelper
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.map.entity.Location
import com.tornerex.common.base.view.BaseUVActivity
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.api.DRouter
import layout.LayoutListenerHolder

private const val TAG = "BaseLocationActivity"

abstract class BaseLocationActivity : BaseUVActivity(), ILocationListener,
    PoiSearch.OnPoiSearchListener {
    abstract val mapView: MapView
    /**
     * Cleared on the first valid fix, so only that fix recentres the camera; later fixes leave the
     * map where the user put it.
     */
    private var isFirstLoc = true
    /**
     * Starts false, so a camera-finish event before the first fix does no search. Every skipped
     * finish sets it back to true, so it only ever blocks the first event.
     */
    var needSearchAfterMove = false
    /**
     * Written with the first fix and with the centre of each camera-triggered search; nothing in
     * this class reads it.
     */
    var locationBeforeSearch: DTLatLng? = null

    abstract val radius: Int
    /**
     * Last camera target with both coordinates nonzero; searchPoiByName uses it as the query
     * origin.
     */
    var currentMapCenterLocation: DTLatLng? = null
    abstract val searchName: String?
    public abstract fun showRange(): Boolean
    abstract fun needSearchPoiAfterMove(): Boolean
    /**
     * A coordinate that is null or exactly 0.0 counts as invalid, e.g. (23.1, 0.0) is rejected.
     */
    private fun isLocationRight(location: Location): Boolean {
        return !(location.latitude == null || location.longitude == null || location.latitude == 0.0 || location.longitude == 0.0)
    }

    /**
     * Jumps the camera with no animation to the given point at a fixed zoom of 20; the resulting
     * onCameraChangeFinish is what triggers the first search.
     */
    private fun moveLocationToMapCenter(
        latitude: Double,
        longitude: Double
    ) {
        mapView.map.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(
                    LatLng(
                        latitude,
                        longitude
                    )
                ).zoom(20f).build()
            )
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        initMap(savedInstanceState)
    }

    //初始化地图
    private fun initMap(savedInstanceState: Bundle?) {
        // 设置一些amap的属性
        val mUiSettings = mapView.map.uiSettings
        // Rotation and tilt are turned off and pinch zoom keeps the map centre fixed, so the
        // centre, which drives the searches, stays where the user panned it.
        mUiSettings.isRotateGesturesEnabled = false
        mUiSettings.isTiltGesturesEnabled = false
        mUiSettings.isZoomControlsEnabled = false
        mUiSettings.isGestureScaleByMapCenter = true

        //设置地图的中心点状态等监听
        mapView.map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {

            }

            override fun onCameraChangeFinish(result: CameraPosition?) {
                CLog.d(
                    TAG,
                    "onCameraChangeFinish $result needSearchAfterMove $needSearchAfterMove"
                )
                CLog.d(TAG, "result ${result?.target?.latitude} ${result?.target?.longitude}")
                val latitude = result?.target?.latitude ?: 0.0
                val longitude = result?.target?.longitude ?: 0.0
                // A missing target or a 0.0 coordinate leaves the stored centre as it was.
                if (result != null && latitude != 0.0 && longitude != 0.0) {
                    currentMapCenterLocation = DTLatLng(latitude, longitude)
                }
                // The skip path still arms needSearchAfterMove, so when needSearchPoiAfterMove()
                // is false, later moves are also skipped, by that flag alone.
                if (result == null || latitude == 0.0 || longitude == 0.0 || !needSearchAfterMove || !needSearchPoiAfterMove()) {
                    needSearchAfterMove = true
                    return
                }
                val oldLocationDT = DTLatLng(latitude, longitude)
                locationBeforeSearch = oldLocationDT
                val name = searchName
                // With no search name this is a plain nearby search; otherwise the name is
                // searched around the same point.
                if (name.isNullOrEmpty()) {
                    searchPoi(oldLocationDT)
                } else {
                    searchPoiByNameAndLocation(name, oldLocationDT)
                }
                // addOverlayCircle clears the map first, so each settled move leaves a single
                // circle at the new centre.
                if (showRange()) {
                    addOverlayCircle(latitude, longitude)
                }

            }

        })
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).let {
            // Registered here and removed in onDestroy; updates arrive in onAMapLocationChanged.
            it.addLocationListener(this)
        }
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).let {
            // The permission callback is empty; location updates alone drive what happens next.
            it.requestLocationPermission(this) {
            }

        }
        val aMap = mapView.map
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(1000)
        myLocationStyle.myLocationType(6)
        myLocationStyle.showMyLocation(true)
        myLocationStyle.strokeColor(Color.TRANSPARENT)
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        aMap.myLocationStyle = myLocationStyle
        aMap.getUiSettings().isMyLocationButtonEnabled = false
        aMap.isMyLocationEnabled = true
        // Forwards the lifecycle to MapView after the map has been set up, as the AMap MapView
        // expects.
        mapView.onCreate(savedInstanceState)
    }

    private fun searchPoi(oldLocation: DTLatLng) {
        CLog.d(TAG, "searchPoi $oldLocation")
        searchPoiByLocation(oldLocation)
    }

    //用Location进行周边检索
    private fun searchPoiByLocation(oldLocation: DTLatLng) {
        // An empty keyword and city make this a search by location alone, limited to a 1000-unit
        // bound around the point, page 1 of 20, sorted by distance.
        val query = PoiSearch.Query("","","")
        CLog.d(TAG, "searchPoiByLocation $oldLocation")
        query.pageNum = 1
        query.pageSize = 20
        query.isDistanceSort = true
        query.location = LatLonPoint(oldLocation.latitude ?: 0.0, oldLocation.longitude ?: 0.0)
        query.extensions = "all"
        mPoiSearch.setBound(
            PoiSearch.SearchBound(
                LatLonPoint(oldLocation.latitude ?: 0.0, oldLocation.longitude ?: 0.0),
                1000
            )
        )
        mPoiSearch.query = query
        // Kept so searchNextPage can page through this same query.
        mQuery = query
        mPoiSearch.searchPOIAsyn()
    }

    //用Location和Name进行周边检索
    private fun searchPoiByNameAndLocation(name: String, oldLocation: DTLatLng) {
        // The city comes from the last known location and falls back to a fixed default city when
        // it is null.
        var city = (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager)
            .getLocation().city ?: "广州"
        CLog.d(TAG, "city $city")
        val query = PoiSearch.Query(
            name, "", city
        )
        CLog.d(TAG, "searchPoiByLocation $oldLocation")
        query.pageNum = 1
        query.pageSize = 20
        query.isDistanceSort = true
        query.location = LatLonPoint(oldLocation.latitude ?: 0.0, oldLocation.longitude ?: 0.0)
        query.extensions = "all"
        mPoiSearch.setBound(
            PoiSearch.SearchBound(
                LatLonPoint(oldLocation.latitude ?: 0.0, oldLocation.longitude ?: 0.0),
                1000
            )
        )
        mPoiSearch.query = query
        mQuery = query
        mPoiSearch.searchPOIAsyn()
    }

    override fun onAMapLocationChanged(location: Location) {
        CLog.d(TAG, "onLocationChanged $location")
        // Beyond the first valid fix, this does nothing.
        if (isLocationRight(location) && mapView != null && isFirstLoc) {
            isFirstLoc = false
            needSearchAfterMove = true
            locationBeforeSearch =
                DTLatLng(location.latitude, location.longitude)
            // isLocationRight has already rejected null coordinates, so the !! assertions hold.
            moveLocationToMapCenter(
                location.latitude!!,
                location.longitude!!
            )

        }
    }

    fun addOverlayCircle(latitude: Double, longitude: Double) {
        // Removes every overlay on the map before adding the new circle.
        mapView.map.clear()
        val latlng = LatLng(latitude, longitude)
        // The radius comes from the subclass's radius property.
        val options: CircleOptions = CircleOptions().center(latlng).radius(radius.toDouble())
            .fillColor(Color.parseColor("#33198FFF"))
            .strokeColor(Color.parseColor("#4D198FFF")).strokeWidth(getDp(1f))
        mapView.map.addCircle(options)
    }


    /**
     * The listener is removed before the manager is released. The shared layout listener is
     * detached from the content view and its holder cleared, so it does not outlive this activity.
     */
    override fun onDestroy() {
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).removeLocationListener(this)
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).release()
        mapView.map.isMyLocationEnabled = false
        mapView.onDestroy()
        window.decorView.findViewById<View>(android.R.id.content)?.viewTreeObserver
            ?.removeGlobalOnLayoutListener(LayoutListenerHolder.listener)
        LayoutListenerHolder.listener = null
        super.onDestroy()
    }

    /**
     * MapView receives the resume and pause events before the superclass does.
     */
    override fun onResume() {
        mapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }


    /**
     * Created on first use, with this activity as its listener, so every search reports to
     * onPoiSearched and onPoiItemSearched.
     */
    private val mPoiSearch: PoiSearch by lazy {
        PoiSearch(this, null).apply {
            setOnPoiSearchListener(this@BaseLocationActivity)
        }
    }
    private var mQuery: PoiSearch.Query? = null// 当前检索条件
    override fun onPoiItemSearched(poiItem: PoiItem?, p1: Int) {
        CLog.d(TAG, "onPoiItemSearched $poiItem $p1")
    }

    /**
     * 兴趣点查询回调函数
     */

    override fun onPoiSearched(poiResult: PoiResult?, p1: Int) {


        CLog.d(TAG, "onPoiSearched $poiResult p1 $p1")
    }

    fun searchNextPage() {
        // Before any search has run, mQuery is null and this returns without searching.
        val localQuery = mQuery ?: return
        //加个1
        localQuery.pageNum = localQuery.pageNum + 1
        mPoiSearch.query = localQuery
        mPoiSearch.searchPOIAsyn()
    }

    //按名称检索
    open fun searchPoiByName(name: String) {

        CLog.d(TAG, "searchPoiByName $name")
        // An empty name only logs and returns, leaving mQuery and the last results as they were.
        if (name.isEmpty() || name.equals("")) {
            ResponseHelper.logConcatPair("清空 ", name, "BaseLocationActivity")
            return
        }


        //通过定位获取city
        var city = (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager)
            .getLocation().city ?: "广州"
        CLog.d(TAG, "city $city")

        val query = PoiSearch.Query(name, "", city)

        query.pageNum = 1
        query.pageSize = 20
        query.isDistanceSort = true
        // Uses the last settled camera centre, or (0.0, 0.0) if the camera has not settled on a
        // valid point yet.
        query.location = LatLonPoint(currentMapCenterLocation?.latitude ?:0.0, currentMapCenterLocation?.longitude ?:0.0)
        query.extensions = "all"
        // Removes the radius bound left by the camera-triggered searches, so the name search runs
        // across the whole city.
        mPoiSearch.setBound(null)
        mPoiSearch.query = query
        mQuery = query
        mPoiSearch.searchPOIAsyn()

    }
    fun getQueryPageNum(): Int {
        // Reports 1 until a search has set mQuery.
        return mQuery?.pageNum ?: 1
    }

}
