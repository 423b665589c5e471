/*
 * Shows an AMap map that follows the user's location and runs POI searches around either the user
 * or the map centre. The fragment registers with the location manager obtained through DRouter.
 * The first valid fix moves the camera to the user at zoom 20 and turns on needSearchAfterMove.
 * Each finished camera move records the new centre and, when searching is on and the subclass
 * allows it, calls search(), which may also draw a range circle. Subclasses supply the map view,
 * keyword, radius and the two toggles, and the fragment forwards its lifecycle calls to the map
 * view.
 */
package com.android.ddat.amap.site

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.DTLatLng
import com.android.ddat.map.entity.Location
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.log.CLog
import layout.LayoutListenerHolder
import com.didi.drouter.api.DRouter

abstract class BaseLocationFragment : Fragment(), ILocationListener, PoiSearch.OnPoiSearchListener {
    /**
     * 当前移动地图后的中心点位置
     */
    private var currentMapCenterLocation: DTLatLng? = null
    /**
     * Last valid fix from onAMapLocationChanged. Keyword searches centre on it, and
     * moveToCurrentLocation moves the camera to it.
     */
    private var userLocation: DTLatLng? = null
    /**
     * Cleared by the first valid fix, so only that fix recentres the camera on its own.
     */
    var isFirstLoc = true
    /**
     * Gates the search after a camera move. A finished move that does not search sets it back to
     * true, so the next move can search.
     */
    var needSearchAfterMove = false
    /**
     * Query of the latest search, kept so searchNextPage can raise its page number and run it
     * again.
     */
    private var mQuery: PoiSearch.Query? = null
    /**
     * Created on first use because requireContext needs an attached fragment. This fragment
     * receives the results.
     */
    private val mPoiSearch: PoiSearch by lazy {
        val search = PoiSearch(requireContext(), null)
        search.setOnPoiSearchListener(this)
        search
    }
    /**
     * Only one marker is tracked, and addMarker removes the old one before adding a new one.
     */
    private var mLastMasker: Marker? = null

    override fun onResume() {
        mapView.onResume()
        super<Fragment>.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMap(savedInstanceState)
    }

    /**
     * Stops listening for location before the map view is destroyed, so no fix reaches a dead map.
     */
    override fun onDestroyView() {
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager)
            .removeLocationListener(this@BaseLocationFragment)

        mapView.map.isMyLocationEnabled = false
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).release()

        // requireActivity throws if the fragment is no longer attached to an activity.
        val activity = requireActivity()
        // 移除内容视图上注册的全局布局监听
        val content = activity.window.decorView.findViewById<View>(android.R.id.content)
        content?.viewTreeObserver?.removeGlobalOnLayoutListener(LayoutListenerHolder.listener)
        // Clears the shared holder so that it no longer refers to the removed listener.
        LayoutListenerHolder.listener = null
        super.onDestroy()
    }

    private fun initMap(savedInstanceState: Bundle?) {
        mapView.run {
            //初始化地图控制器对象
            map.uiSettings.apply {
                isRotateGesturesEnabled = false//拖动地图旋转、倾斜事件监听
                isTiltGesturesEnabled = false//拖动地图倾斜事件监听
                isZoomControlsEnabled = false //隐藏+-缩放按钮
                isGestureScaleByMapCenter = true //设置手势以地图中心进行缩放
            }
            map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(position: CameraPosition?) {}
                override fun onCameraChangeFinish(result: CameraPosition?) {
                    CLog.d(clazzTag, "onCameraChangeFinish $result needSearchAfterMove $needSearchAfterMove")
                    CLog.d(clazzTag, "result ${result?.target?.latitude} ${result?.target?.longitude}")
                    // A null camera result falls back to 0.0, which the validity check below
                    // rejects.
                    val latitude = result?.target?.latitude ?: 0.0
                    val longitude = result?.target?.longitude ?: 0.0
                    // A target exactly on latitude 0.0 or longitude 0.0 counts as invalid, the
                    // same rule that isLocationRight uses.
                    val isRight = result != null && latitude != 0.0 && longitude != 0.0
                    if (isRight) {
                        currentMapCenterLocation = DTLatLng(
                            latitude = latitude, longitude = longitude
                        )
                    }
                    // Example: the first fix sets the flag and moves the camera, so the finished
                    // move searches. If needSearchPoiAfterMove() returns false, the else branch
                    // sets the flag back to true.
                    if (isRight && needSearchAfterMove && needSearchPoiAfterMove()) {
                        search()
                        // 画圈圈
                        if (showRange()) {
                            addOverlayCircle(
                                latitude, longitude,
                            )
                        }
                    } else {
                        needSearchAfterMove = true
                    }
                }
            })
            (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager)
                .addLocationListener(this@BaseLocationFragment)
            (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager)
                .requestLocationPermission(requireActivity()) {
                }
            // 开启定位图层
            map.run {
                // Updates the location every 1000 ms. The transparent stroke and fill hide the
                // accuracy circle around the location dot.
                myLocationStyle = MyLocationStyle().apply {
                    interval(1000)
                    myLocationType(6)
                    showMyLocation(true)
                    strokeColor(Color.TRANSPARENT)
                    radiusFillColor(Color.TRANSPARENT)
                }
                // Hides the built-in locate button. moveToCurrentLocation can move the camera to
                // the user instead.
                uiSettings.isMyLocationButtonEnabled = false
                isMyLocationEnabled = true
            }
            mapView.onCreate(savedInstanceState)
        }
    }

    /**
     * Returns false for a null location, a missing coordinate or a coordinate of exactly 0.0.
     */
    private fun isLocationRight(location: Location?): Boolean {
        if (location == null || location.latitude == null || location.longitude == null
            || location.latitude == 0.0 || location.longitude == 0.0
        ) {
            return false
        }
        return true
    }

    /**
     * 将地图中心移动到指定的经纬度。
     * @param latitude 要移动到的纬度。
     * @param longitude 要移动到的经度。
     * @param zoomLevel 地图缩放级别，为空时使用当前的缩放级别。
     */
    fun moveLocationToMapCenter(latitude: Double, longitude: Double, zoomLevel: Float? = null) {
        // A null zoomLevel keeps the current zoom. moveCamera jumps without animation, and its
        // finish runs onCameraChangeFinish, which may start a search.
        val currentZoom = zoomLevel ?: mapView.map.cameraPosition.zoom
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder()
                .target(LatLng(latitude, longitude))
                .zoom(currentZoom)
                .build()
        )
        // 移动地图到指定的经纬度
        mapView.map.moveCamera(cameraUpdate)
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }


    private fun searchNearbyPoi(latLng: DTLatLng) {
        // Empty keyword and type. Results are limited to the 1000 m bound around the point, 20 per
        // page and sorted by distance. A missing coordinate becomes 0.0.
        val query = PoiSearch.Query("", "", "")
        CLog.d(clazzTag, "searchPoiByLocation $latLng")
        query.pageNum = 1
        query.pageSize = 20 // 每页返回的条数
        query.isDistanceSort = true
        query.location = LatLonPoint(latLng.latitude ?: 0.0, latLng.longitude ?: 0.0)
        query.extensions = "all"
        mPoiSearch.bound = PoiSearch.SearchBound(LatLonPoint(latLng.latitude ?: 0.0, latLng.longitude ?: 0.0), 1000)
        mPoiSearch.query = query
        mQuery = query
        mPoiSearch.searchPOIAsyn()

    }

    private fun searchPoiByNameAndLocation(name: String, latLng: DTLatLng) {
        CLog.d(clazzTag, "searchPoiByNameAndLocation $latLng")
        val query = PoiSearch.Query(name, "", "")
        query.pageNum = 1
        query.pageSize = 20
        query.isDistanceSort = true
        query.isSpecial = true
        query.setCityLimit(false)
        query.location = LatLonPoint(latLng.latitude ?: 0.0, latLng.longitude ?: 0.0)
        query.extensions = "all"
        // Removes any bound left by searchNearbyPoi, so the keyword search is not confined to the
        // previous 1000 m circle. City limiting is also off.
        mPoiSearch.bound = null
        mPoiSearch.query = query
        mQuery = query
        mPoiSearch.searchPOIAsyn()
    }

    fun addMarker(latitude: Double, longitude: Double, @DrawableRes icon: Int) {
        // Removing before adding keeps at most one tracked marker on the map.
        mLastMasker?.remove()
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(createMarkerView(icon))
        // 配置 MarkerOptions
        val markerOptions =
            MarkerOptions().position(LatLng(latitude, longitude)).icon(bitmapDescriptor)
        // 在地图上添加标记
        mLastMasker = mapView.map.addMarker(markerOptions)
    }

    private fun addOverlayCircle(latitude: Double, longitude: Double) {
        // clear() wipes every overlay, including the marker, so only the new circle remains.
        mapView.map.clear()
        val circleOptions = CircleOptions().center(LatLng(latitude, longitude))
            .radius(radius.toDouble()).fillColor(Color.parseColor("#33198FFF"))
            .strokeColor(Color.parseColor("#4D198FFF")).strokeWidth(1.dp.toFloat())
        mapView.map.addCircle(circleOptions)
    }

    /**
     * Builds a 32dp square image to be used as the bitmap for the marker.
     */
    private fun createMarkerView(@DrawableRes icon: Int): ImageView {
        val imageView = ImageView(requireContext())
        val size = 32.dp
        val params = ViewGroup.LayoutParams(size, size)
        imageView.layoutParams = params
        imageView.setImageResource(icon)
        return imageView
    }

    fun search() {
        CLog.d(clazzTag, "search 入口")
        // A non-empty keyword searches near the user's fix. Otherwise the search covers the area
        // near the map centre. If the needed location is still null, nothing is searched.
        val searchName = searchName
        if (searchName?.isNotEmpty() == true) {
            userLocation?.let {
                CLog.d(clazzTag, "有搜索内容，则根据关键词搜索 $it")
                searchPoiByNameAndLocation(searchName, it)
            }
        } else {
            currentMapCenterLocation?.let {
                CLog.d(clazzTag, "搜索地图中心点附近的地点 $it")
                searchNearbyPoi(it)
            }
        }
    }

    fun searchNextPage() {
        if (mQuery != null) {
            // Example: a query on page 1 is resent as page 2 with the same keyword, location and
            // bound.
            mQuery?.pageNum = mQuery?.pageNum?.plus(1) ?: 1 //设置查询页码
            mPoiSearch.query = mQuery
            mPoiSearch.searchPOIAsyn()
        }
    }

    fun removeMarker() {
        mLastMasker?.remove()
    }

    /**
     * Reports 1 when no search has run yet.
     */
    fun getQueryPageNum(): Int {
        return mQuery?.pageNum ?: 1
    }

    fun moveToCurrentLocation() {
        if (userLocation?.latitude != null && userLocation?.longitude != null) {
            moveLocationToMapCenter(
                userLocation?.latitude!!, userLocation?.longitude!!, DEFAULT_SEARCH_ZOOM,
            )
        }
    }

    override fun onAMapLocationChanged(location: Location) {
        CLog.d(clazzTag, "onLocationChanged $location")
        // 地图控制器对象不为空才移动
        if (isLocationRight(location) && (mapView != null)) {
            userLocation = DTLatLng(latitude = location.latitude ?: 0.0, longitude = location.longitude ?: 0.0)
            // 首次定位成功后移动地图至当前位置
            if (isFirstLoc) {
                isFirstLoc = false
                needSearchAfterMove = true
                // The !! operators cannot fail here because isLocationRight has already ruled out
                // null coordinates.
                moveLocationToMapCenter(location.latitude!!, location.longitude!!, DEFAULT_SEARCH_ZOOM)
            }
        }
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {
        CLog.d(clazzTag, "onPoiItemSearched $poiItem $i")
    }

    /**
     * Results are only logged here. Subclasses must override this to use the results.
     */
    override fun onPoiSearched(poiResult: PoiResult?, p1: Int) {
        CLog.d(clazzTag, "onPoiSearched $poiResult p1 $p1")
    }

    abstract val clazzTag: String
    abstract val searchName: String?
    abstract val mapView: MapView
    /**
     * Checked after needSearchAfterMove on each valid camera move. Returning false skips the
     * search and the circle.
     */
    abstract fun needSearchPoiAfterMove(): Boolean

    abstract fun showRange(): Boolean
    abstract val radius: Int

    companion object {
        private const val TAG = "BaseLocationFragment"
        private const val DEFAULT_SEARCH_ZOOM = 20f
    }
}
