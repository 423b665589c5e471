/*
 * Shows a map centred on the device, lets the user pick a destination, asks the AMap navigation
 * engine for riding routes to it, and lays out one, two or more route choices before starting
 * navigation. The destination comes back from a chooser screen through the activity-scoped
 * ViewModel's chooseLocationIntent, which sets mEndPoint and calls startCalculateRoute. The engine
 * answers asynchronously through mAbsAMapNaviListener, which leads to onNaviCalculateRouteSuccess
 * or onNaviCalculateRouteFail. Success rebuilds mNaviPathItems, picks a layout by route count and
 * selects a route through onClickNaviPath, which checks it, tells the engine its id and redraws
 * the single RouteOverLay. Location fixes arrive through ILocationListener and are kept in
 * myLocation for recentring and as the chooser's starting coordinates.
 */
package com.android.ddat.amap.navi

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.enums.TravelStrategy
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.view.RouteOverLay
import com.android.ddat.amap.navi.adapter.NaviPathViewBinder
import com.android.ddat.amap.navi.entity.NaviPathEntity
import com.android.ddat.amap.navi.listener.AbsAMapNaviListener
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.map.IAMapNaviPageManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.NaviFragmentMapBinding
import com.android.ddat.map.entity.Location
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.tornerex.library.commondialog.DisplayUtil
import com.didi.drouter.api.DRouter

/**
 * Listens for location fixes and, through INaviPathClickListener, receives taps on items of the
 * horizontal route list so they select a route the same way the fixed path views do.
 */
class BrileRenNaviMapFragment : BaseFragment<NaviFragmentMapBinding>(),ILocationListener,
    NaviPathViewBinder.INaviPathClickListener {

    /**
     * Bound to flStartNaviMulti, which is shown only when two or more routes exist; like the
     * single button it does nothing unless some route is checked.
     */
    private fun onStartNaviMultiClick(v:View){
        startNavi()
    }

    private fun onStartNaviClick(v:View){
        startNavi()
    }

    /**
     * The chosen point is not returned here; it reaches the fragment later through the ViewModel
     * observer in initObserver. Before any accepted fix the chooser is given 0.0/0.0.
     */
    private fun onChooseLocationClick(v:View){
        (DRouter.build(IAMapNaviPageManager::class.java).getService() as IAMapNaviPageManager)
            .startChooseLocationActivity(
                requireContext(), 2,
                0, 1000,
                myLocation?.latitude ?: 0.0, myLocation?.longitude ?: 0.0
            )
    }

    /**
     * Tapping before the first accepted location fix is ignored.
     */
    private fun onMyLocationClick(v:View){
        val lat = myLocation?.latitude
        val lng = myLocation?.longitude
        if (lat == null || lng == null)return
        moveLocationToMapCenter(lat,lng)
    }

    /**
     * Without a destination only a toast is shown; otherwise the refresh flag makes the success
     * handler announce that the route was refreshed.
     */
    private fun onRefreshRouteClick(v:View){
        if (mEndPoint == null) {
            val msg = getString(R.string.amap_choose_end_point)
            showToast(msg)
            return
        }
        calculateRouteByRefresh = true
        startCalculateRoute()
    }

    /**
     * Returns silently when no route exists; the two fixed path views keep their own checked
     * state, so both are set explicitly besides the item's isCheck flag.
     */
    private fun onFirstRouteClick(v:View){
        val naviPathEntity = mNaviPathItems.getOrNull(0) ?: return
        onClickNaviPath(naviPathEntity)
        mViewBiding.pathViewOne.setChecked()
        mViewBiding.pathViewTwo.setUnCheck()
    }

    private fun onSecondRouteClick(v:View){
        val naviPathEntity = mNaviPathItems.getOrNull(1) ?: return
        onClickNaviPath(naviPathEntity)
        mViewBiding.pathViewTwo.setChecked()
        mViewBiding.pathViewOne.setUnCheck()
    }

    /**
     * 导航路线终点
     */
    private var mEndPoint:PoiEntity? = null

    /**
     * 是否通过刷新按钮重新计算的路线
     */
    private var calculateRouteByRefresh = false

    /**
     * 导航路线列表
     */
    private val mNaviPathItems by lazy { mutableListOf<NaviPathEntity>() }

    /**
     * The adapter holds the same list instance as mNaviPathItems, so clearing and refilling that
     * list followed by notifyDataSetChanged is how the RecyclerView is updated.
     */
    private val mNaviPathAdapter by lazy {
        MultiTypeAdapter().also {
            it.register(NaviPathEntity::class.java, NaviPathViewBinder(this))
            it.items = mNaviPathItems
        }
    }

    /**
     * 设备id
     */
    private val mDeviceId: String by lazy {
        arguments?.getString(DEVICE_ID) ?: ""
    }

    /**
     * Scoped to the activity, so the chooser result and the start signal are shared with whatever
     * else uses this ViewModel in the same activity.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(NaviBridgeViewModel::class.java)
    }

    /**
     * Only the two route calculation callbacks are overridden; they hand off to the success and
     * failure handlers below.
     */
    private val mAbsAMapNaviListener by lazy {
        object : AbsAMapNaviListener() {
            override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
                onNaviCalculateRouteSuccess(result)
            }

            override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
                onNaviCalculateRouteFail()
            }
        }
    }

    /**
     * Created on first use with the application context; the listener added here is removed again
     * in onDestroy.
     */
    private val mAMapNavi by lazy {
        AMapNavi.getInstance(requireActivity().applicationContext).also {
            it.addAMapNaviListener(mAbsAMapNaviListener)
            it.setUseInnerVoice(true, true)
            it.setIsNaviTravelView(true)
        }
    }

    /**
     * One overlay is reused for every displayed route; it is created on the first call of
     * addRouterToMap.
     */
    private var mRouteOverLay: RouteOverLay? = null

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): NaviFragmentMapBinding {
        return NaviFragmentMapBinding.inflate(inflater, container, attachToRoot)
    }

    /**
     * Sets the start field to the fixed "my location" text and the end field to a grey placeholder
     * until a destination is chosen, then starts observing the chooser result.
     */
    override fun initData() {
        mViewBiding.tvStartPoint.text = getString(R.string.amap_my_location)
        mViewBiding.tvStartPoint.setTextColor(ContextCompat.getColor(requireContext(),UiR.color.c_333333))

        mViewBiding.tvEndPoint.text = getString(R.string.amap_input_end_point)
        mViewBiding.tvEndPoint.setTextColor(ContextCompat.getColor(requireContext(),UiR.color.c_999999))

        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Horizontal list used only when three or more routes come back.
        mViewBiding.rvNaviPaths.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL, false)
        mViewBiding.rvNaviPaths.adapter = mNaviPathAdapter
        mViewBiding.rvNaviPaths.addItemDecoration(NaviPathItemDecoration())

        //添加点击事件监听
        mViewBiding.tvEndPoint.setOnClickListener { onChooseLocationClick(it) }
        mViewBiding.pathViewOne.setOnClickListener { onFirstRouteClick(it) }
        mViewBiding.pathViewTwo.setOnClickListener { onSecondRouteClick(it) }
        mViewBiding.ivMapBackMyLocation.setOnClickListener { onMyLocationClick(it) }
        mViewBiding.tvStartNaviSingle.setOnClickListener { onStartNaviClick(it) }
        mViewBiding.flStartNaviMulti.setOnClickListener { onStartNaviMultiClick(it) }
        mViewBiding.ivMapRefresh.setOnClickListener { onRefreshRouteClick(it) }
        // Runs after the listeners are attached so the map is configured and receives onCreate
        // before any location callback moves its camera.
        initMap(savedInstanceState)
    }

    /**
     * Only the first accepted fix recentres the map; later fixes just update myLocation so they do
     * not pull the camera away from where the user has panned.
     */
    private var isFirstLoc = true
    /**
     * 定位成功后回调函数
     */
    override fun onAMapLocationChanged(location: Location) {
        CLog.d(TAG,"onLocationChanged $location")
        // Fixes with a null or exactly 0.0 coordinate are dropped; for example latitude 0.0 with
        // longitude 116.4 is rejected.
        if (!isLocationRight(location)) return
        if(mViewBiding.mapView == null) return

        this.myLocation = location
        if (isFirstLoc) {
            isFirstLoc = false
            // isLocationRight has already ruled out null coordinates at this point.
            moveLocationToMapCenter(location.latitude!!, location.longitude!!)
        }
    }

    private fun isLocationRight(location: Location): Boolean {
        return location.latitude != null && location.longitude != null
                && location.latitude != 0.0 && location.longitude != 0.0
    }

    /**
     * Disables rotation and tilt, hides the zoom controls, scales around the map centre, styles
     * the location marker with a transparent accuracy circle refreshed every 1000 ms, then
     * registers this fragment for location updates.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        val dtLocationManager = DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager
        dtLocationManager.requestLocationPermission(requireActivity()) { }

        val aMap2D = mViewBiding.mapView.getMap()
        aMap2D.uiSettings.apply {
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
            isZoomControlsEnabled = false
            isGestureScaleByMapCenter = true
        }

        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        val myLocationStyle = MyLocationStyle()
        // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(1000L)
        myLocationStyle.myLocationType(6)
        myLocationStyle.showMyLocation(true)
        myLocationStyle.strokeColor(Color.TRANSPARENT)// 设置定位蓝点精度圆圈的边框颜色的方法
        myLocationStyle.radiusFillColor(Color.TRANSPARENT)
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap2D.setMyLocationStyle(myLocationStyle)
        val uiSettings: UiSettings = aMap2D.getUiSettings()
        uiSettings.isMyLocationButtonEnabled = false // 隐藏定位按钮
        aMap2D.setMyLocationEnabled(true)// 可触发定位并显示定位层

        // MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause and
        // onDestroy in the overrides below.
        mViewBiding.mapView.onCreate(savedInstanceState) // 此方法必须重写
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).also {
            it.requestLocationPermission(requireActivity()){ aMapLocation ->

                if (aMapLocation == null){
                    return@requestLocationPermission
                }
            }
        }

        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).addLocationListener(this)
    }

    /**
     * 观测ViewModel的数据变化
     */
    private fun initObserver() {
        // Tied to this fragment's lifecycle. A result without a PoiEntity or without a name is
        // ignored; a new pick clears the refresh flag so no "refreshed" toast follows.
        mViewModel.chooseLocationIntent.observe(this){ intent ->
            val chooseMarkerPoiEntity = intent?.getParcelableExtra<PoiEntity>("CHOOSE_POINT_POI_ENTITY")
            if (chooseMarkerPoiEntity?.name == null)return@observe
            mEndPoint = chooseMarkerPoiEntity
            mViewBiding.ivMapRefresh.show()
            mViewBiding.tvEndPoint.text = chooseMarkerPoiEntity.name
            mViewBiding.tvEndPoint.setTextColor(ContextCompat.getColor(requireContext(),UiR.color.c_333333))

            calculateRouteByRefresh = false
            startCalculateRoute()
        }
    }

    /**
     * Unchecks every item, checks the given one, redraws the list, tells the engine which route to
     * use (id 0 when routeId is null) and draws that route; path must be non-null.
     */
    override fun onClickNaviPath(naviPathEntity: NaviPathEntity) {
        mNaviPathItems.forEach {
            it.isCheck = false
        }
        naviPathEntity.isCheck = true
        mNaviPathAdapter.notifyDataSetChanged()
        mAMapNavi.selectRouteId(naviPathEntity.routeId ?: 0)
        addRouterToMap(mViewBiding.mapView.getMap(),naviPathEntity.path!!)
    }

    /**
     * Clears the list and the drawn route and hides the route panel, so no stale choice stays
     * selectable after a failed calculation.
     */
    internal fun onNaviCalculateRouteFail() {
        mNaviPathItems.clear()
        mRouteOverLay?.removeFromMap()
        mNaviPathAdapter.notifyDataSetChanged()
        mViewBiding.clNaviPath.hide()
        showToast(getString(R.string.amap_cannot_find_way))
    }

    /**
     * 路线计算成功，展示可选路线
     */
    internal fun onNaviCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        // Routes are read from the engine's naviPaths map; result contributes only the route ids,
        // looked up by the same index.
        val aMapNaviPaths = mAMapNavi.naviPaths?.values ?: emptyList()

        val screenWith = DisplayUtil.getScreenWidth(requireContext())
        // Example: a 1080 px screen with 32.dp equal to 96 px gives two routes (1080 - 96) / 2 =
        // 492 px each; otherwise 984 / 2.5 = 393.6, truncated to 393, so about two and a half
        // items fit across.
        val pathWith = if (aMapNaviPaths.size == 2) {
            (screenWith - 32.dp) / 2
        } else {
            ((screenWith - 32.dp) / 2.5f).toInt()
        }

        // routeId is null when result or its routeid array is null.
        val naviPathEntities = aMapNaviPaths.mapIndexed { index, aMapNaviPath ->
            NaviPathEntity(
                pathWith,
                routeId = result?.routeid?.get(index),
                allLength = aMapNaviPath?.allLength,
                allTime = aMapNaviPath?.allTime,
                path = aMapNaviPath
            )
        }
        mNaviPathItems.clear()
        mNaviPathItems.addAll(naviPathEntities)
        mNaviPathAdapter.notifyDataSetChanged()

        // No routes is handled the same way as a calculation failure.
        if (naviPathEntities.isEmpty()) {
            onNaviCalculateRouteFail()
        }else if (naviPathEntities.size == 1){
            // One route: the single-route panel with its time and distance is shown, and the list,
            // the two-route views and the multi start button are hidden.
            mViewBiding.clNaviPath.show()
            val naviPathEntity = naviPathEntities.first()
            mViewBiding.clSingleNaviPath.show()
            mViewBiding.rvNaviPaths.hide()
            mViewBiding.flStartNaviMulti.hide()
            mViewBiding.clDoublePaths.hide()
            onClickNaviPath(naviPathEntity)
            mViewBiding.tvNaviPathTime.text = naviPathEntity.formatTime()
            mViewBiding.tvNaviPathDistance.text = naviPathEntity.formatDistance()
            if (calculateRouteByRefresh){
                showToast(getString(R.string.amap_router_refreshed))
            }
        }
        else if (naviPathEntities.size == 2){
            // Two routes: the fixed pair of path views is used and the first route is preselected
            // both in its view and through onClickNaviPath.
            mViewBiding.clNaviPath.show()
            val naviPathEntity1 = naviPathEntities.first()
            val naviPathEntity2 = naviPathEntities[1]
            mViewBiding.clSingleNaviPath.hide()
            mViewBiding.rvNaviPaths.hide()
            mViewBiding.clDoublePaths.show()
            mViewBiding.flStartNaviMulti.show()

            mViewBiding.pathViewOne.showPathInfo(naviPathEntity1)
            mViewBiding.pathViewTwo.showPathInfo(naviPathEntity2)
            mViewBiding.pathViewOne.setChecked()
            onClickNaviPath(naviPathEntity1)
            if (calculateRouteByRefresh){
                showToast(getString(R.string.amap_router_refreshed))
            }
        }
        else{
            // Three or more routes: the horizontal list is shown and its first item is selected.
            mViewBiding.clNaviPath.show()
            onClickNaviPath(mNaviPathItems.first())
            mViewBiding.clSingleNaviPath.hide()
            mViewBiding.clDoublePaths.hide()
            mViewBiding.rvNaviPaths.hide()
            mViewBiding.rvNaviPaths.show()
            mViewBiding.flStartNaviMulti.show()
            if (calculateRouteByRefresh){
                showToast(getString(R.string.amap_router_refreshed))
            }
        }
    }

    /**
     * The map passed in is used only when the overlay is first created. Each call removes the
     * previous lines, turns off traffic colouring, swaps in the new path and redraws, so only one
     * route is on the map at a time.
     */
    private fun addRouterToMap(aMap: AMap,path:AMapNaviPath){

        if (mRouteOverLay == null){
            mRouteOverLay = RouteOverLay(aMap,path,requireContext())
        }
        mRouteOverLay?.removeFromMap()
        mRouteOverLay?.setTrafficLine(false)
        mRouteOverLay?.aMapNaviPath = path
        mRouteOverLay?.addToMap()
    }

    private fun showToast(msg:String){
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    /**
     * 开始计算路线
     */
    private fun startCalculateRoute() {
        // Both coordinates are required; otherwise nothing is requested and no callback follows.
        if (mEndPoint?.lat == null || mEndPoint?.lng == null)return

        val endNaviPoi = NaviPoi(mEndPoint?.name,
            LatLng(mEndPoint?.lat!!,mEndPoint?.lng!!),""
        )

        // No start point is passed; TravelStrategy.MULTIPLE lets the engine return several
        // alternatives, delivered later to the listener.
        mAMapNavi.calculateRideRoute(null, endNaviPoi, TravelStrategy.MULTIPLE)
    }

    /**
     * 开始导航
     */
    private fun startNavi() {
        // Navigation starts only when a route is checked; the ViewModel is notified first, then
        // the engine starts GPS navigation on the route chosen earlier with selectRouteId.
        val checkPath = mNaviPathItems.firstOrNull { it.isCheck == true }
        if (checkPath != null) {
            mViewModel.startNavi()
            mAMapNavi.startNavi(NaviType.GPS) // 开始导航
        }
    }

    /**
     * Unregisters from the navigation engine and the location manager, whose services live beyond
     * this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewBiding.mapView.onDestroy()
        mAMapNavi.removeAMapNaviListener(mAbsAMapNaviListener)
        (DRouter.build(IDTLocationManager::class.java).getService() as IDTLocationManager).removeLocationListener(this)
    }

    override fun onPause() {
        super.onPause()
        mViewBiding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mViewBiding.mapView.onResume()
    }

    /**
     * Last accepted fix; null until isLocationRight first passes.
     */
    private var myLocation:Location? = null
    private fun moveLocationToMapCenter(latitude:Double,longitude:Double) {
        // Jumps the camera without animation to zoom level 20 centred on the given point.
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(LatLng(latitude, longitude)).zoom(20f).build()
        )
        mViewBiding.mapView.getMap().moveCamera(cameraUpdate)
    }

    companion object{
        private const val DEVICE_ID = "DEVICE_ID"
        private const val TAG = "BrileRenNaviMapFragment"
        /**
         * The device id is stored in the arguments under DEVICE_ID and read lazily into mDeviceId
         * when first accessed.
         */
        fun getInstance(deviceId:String):Fragment{
            return BrileRenNaviMapFragment().also {
                it.arguments = Bundle().also {
                    it.putString(DEVICE_ID,deviceId)
                }
            }
        }
    }
}
