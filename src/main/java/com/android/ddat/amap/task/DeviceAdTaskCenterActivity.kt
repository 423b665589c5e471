/*
 * Shows advertising tasks over an AMap map of online devices, with the task list in a bottom sheet
 * and device markers on the map. Pulling the sheet to the top loads more tasks and pulling it to
 * the bottom refreshes them. A refresh first requests the ad list; its observer rebuilds the list
 * around the announcement and then asks for tasks at the current location. The three marker maps
 * are kept in step so that each device has one marker, and a click on a marker opens one device
 * dialog at a time. Location updates, map camera moves and the GPS settings screen all feed back
 * into refreshing or querying devices.
 */
package com.android.ddat.amap.task

import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.android.ddat.amap.task.entity.AdAnnouncementParent
import com.android.ddat.amap.task.entity.EmptyTaskEntity
import com.android.ddat.amap.task.entity.OnlineDeviceEntity
import com.android.ddat.amap.task.view.StaggeredGridDividerItemDecoration
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.FragmentTaskCenterBinding
import com.android.ddat.map.entity.Location
import com.android.ddat.taskexport.IAdDeviceDialogListener
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.taskexport.entity.AdTaskGifPlayEntity
import com.android.ddat.taskexport.entity.TaskEntity
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.didi.drouter.api.DRouter
import me.drakeet.multitype.Items

/**
 * Receives task clicks from the list binder, device-dialog dismissals and location updates, so it
 * is registered as a listener in each of those places.
 */
class DeviceAdTaskCenterActivity : BaseEnrollAdTaskActivity<FragmentTaskCenterBinding>(),
    TaskCenterEntityViewBinder.ITaskClickListener, IAdDeviceDialogListener, ILocationListener {
    companion object {
        private const val REQUEST_CODE_PUBLISH_TASK = 1
        const val REQUEST_CODE_TASK_DETAIL = 2
        /**
         * Sent with the system location-settings intent; onActivityResult matches it to ask for
         * location permission again.
         */
        const val REQUEST_CODE_GPS = 3
    }

    /**
     * Holds the device whose detail dialog is open; a marker click for the same device is ignored
     * until onAdDeviceDialogDismiss clears it.
     */
    private var mShowingDeviceId: String? = null
    private val mCenterTaskItems: Items by lazy { Items() }
    /**
     * Shares mCenterTaskItems as its backing list, so every change to that list must be followed
     * by a notify call on this adapter.
     */
    private val mCenterTaskAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(AdAnnouncementParent::class.java, AdAnnouncementParentViewBinder())
            register(TaskEntity::class.java, TaskCenterEntityViewBinder(this@DeviceAdTaskCenterActivity))
            register(EmptyTaskEntity::class.java, EmptyTaskViewBinder())
            items = mCenterTaskItems
        }
    }

    private val mViewModel: AdTaskCenterViewModel by lazy {
        getViewModel(AdTaskCenterViewModel::class.java)
    }
    /**
     * Last state reported by the bottom-sheet callback; onSlide reads it to decide whether a slide
     * may trigger load-more or refresh.
     */
    private var mBehaviorState = BottomSheetBehavior.STATE_HALF_EXPANDED
    private var mRefreshEnable = true
    /**
     * Turned off when a page reports end and back on by refresh().
     */
    private var mLoadMoreEnable = true
    /**
     * Makes only the first location fix refresh the tasks and centre the map.
     */
    private var mFirstTimeGetLocation = true
    /**
     * Maps device id to its marker, used to tell whether a device already has one.
     */
    private val maskerMap = mutableMapOf<String, Marker>()
    /**
     * Reverse lookup from marker to device, used when a marker is clicked.
     */
    private val maskerDeviceIdMap = mutableMapOf<Marker, OnlineDeviceEntity?>()
    /**
     * Last device entity drawn for each id, compared with new data to detect moved devices.
     */
    private val maskerDeviceMap = mutableMapOf<String, OnlineDeviceEntity>()

    private val mBitmapIconMasker: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromResource(R.drawable.task_map_img_map_dianntu)
    }

    override fun getViewBiding(): FragmentTaskCenterBinding =
        FragmentTaskCenterBinding.inflate(layoutInflater)

    /**
     * Registers for location updates and starts the view model timer; the matching unregister and
     * cancel happen in onDestroy.
     */
    override fun initData() {
        super.initData()
        initObserver()
        DRouter.build(IDTLocationManager::class.java).getService().addLocationListener(this)
        // The guide overlay appears only on the first visit; the flag is saved at once, so it is
        // not shown again even if the user never taps it.
        if (!DataStoreUtils.getSyncData("TASK_MAP_GUIDE", false)) {
            mViewBiding.clGuide.visibility = View.VISIBLE
            DataStoreUtils.putSyncData("TASK_MAP_GUIDE", true)
        } else {
            mViewBiding.clGuide.visibility = View.GONE
        }
        mViewModel.startTimer()
    }

    private fun initObserver() {
        mViewModel.onlineDeviceList.observe(this) { deviceList ->
            // 当前 Map 中的设备集合
            val currentDeviceMap: Map<String, OnlineDeviceEntity?> =
                deviceList.associateBy { it.deviceId.toString() }
            // Picks only ids that are both cached and in the new list and whose location changed.
            // For example, cached A at (1,2) and new A at (1,3) gives [A]; ids missing from the
            // new list are not picked, so their markers stay.
            val markersToRemove =
                maskerDeviceMap.filter { it.key in currentDeviceMap }.filter { (deviceId, device) ->
                    !device.isSameLocation(currentDeviceMap.getOrDefault(deviceId, null))
                }.keys.toList()
            for (deviceId in markersToRemove) {
                // Clears the id from all three maps; the marker reference taken here is the key
                // for the reverse map.
                val marker = maskerMap.remove(deviceId)
                marker?.remove()
                maskerDeviceMap.remove(deviceId)
                maskerDeviceIdMap.remove(marker)
            }

            // Both sorts are stable, so the final order is by longitude with latitude breaking
            // ties, and null coordinates come first. For (lat 3,lng 1), (1,2), (2,1) the result is
            // (2,1), (3,1), (1,2), with z-indexes 0, 1 and 2.
            deviceList.sortedBy { it.deviceCoordinate?.lat } // 按纬度排序
                .sortedBy { it.deviceCoordinate?.lng } // 按经度排序
                .forEachIndexed { index, onlineDeviceEntity ->
                    // 检查标记是否已经存在
                    val deviceId = onlineDeviceEntity.deviceId.toString()
                    // Devices that still have a marker keep their old marker and z-index; only new
                    // ids and the moved ids removed above are drawn again.
                    if (!maskerMap.containsKey(deviceId)) {
                        // 只添加新的标记
                        addMarker(
                            onlineDeviceEntity, BitmapDescriptorFactory.fromView(
                                createMarkerView(R.drawable.task_map_img_map_dianntu)
                            ), index
                        )
                        // 更新缓存
                        maskerDeviceMap[deviceId] = onlineDeviceEntity
                    }
                }
        }


        mViewModel.taskCenterData.observe(this) {
            if (it.refresh) {
                // Keeps the announcement that the adList observer just placed at the head, so the
                // refreshed tasks follow it.
                val lastAnnouncement =
                    mCenterTaskItems.filterIsInstance<AdAnnouncementParent>().firstOrNull()
                mCenterTaskItems.clear()
                lastAnnouncement?.let {
                    mCenterTaskItems.add(it)
                }
                // An empty result shows a single placeholder item instead of a blank list.
                if (it.taskList.isEmpty()) {
                    mCenterTaskItems.add(EmptyTaskEntity())
                } else {
                    mCenterTaskItems.addAll(it.taskList)
                }
                mCenterTaskAdapter.notifyDataSetChanged()
                finishRefresh()
                mViewBiding.rvTaskCenter.scrollToPosition(0)
            } else {
                // Appends a page; the insert starts at the old size. For example, 10 items plus 5
                // new gives size 15, start 10 and count 5.
                mCenterTaskItems.addAll(it.taskList)
                mCenterTaskAdapter.notifyItemRangeInserted(
                    mCenterTaskItems.size - it.taskList.size,
                    it.taskList.size
                )
                finishLoadMore()
            }
            // Once the end is reported, onSlide stops calling loadMore until refresh() turns it
            // back on.
            if (it.end) {
                setLoadMoreEnable(false)
            }
        }
        // A new ad list replaces all items with the announcement and then requests the task list,
        // so each refresh() ends in a taskCenterData update with refresh set.
        mViewModel.adList.observe(this) {
            mCenterTaskItems.clear()
            mCenterTaskItems.add(AdAnnouncementParent(it))
            mCenterTaskAdapter.notifyDataSetChanged()

            // The top bar receives the same ad list as the announcement item.
            val rollingMessageView = mViewBiding.fakeTopInfoView
            
            // 直接设置广告消息内容
            rollingMessageView.setAdInfoList(it)
            refreshTaskCenter()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Two columns, so the visible-position queries in onSlide return one value per span.
        mViewBiding.rvTaskCenter.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mViewBiding.rvTaskCenter.addItemDecoration(StaggeredGridDividerItemDecoration(8.dp, false, 0))
        mViewBiding.rvTaskCenter.adapter = mCenterTaskAdapter
        mViewBiding.rvTaskCenter.isNestedScrollingEnabled = true
        mViewBiding.tvAddNewTask.setOnClickListener {
            onAddTaskClick(it)
        }
        mViewBiding.ivBack.setOnClickListener {
            onBackClick(it)
        }
        // On a 2000px screen the content starts 400px down and the sheet peeks at 640px.
        val screenHeight = resources.displayMetrics.heightPixels
        val topMargin = (screenHeight * 0.2f).toInt()
        val layoutParams = mViewBiding.clContent.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        mViewBiding.clContent.layoutParams = layoutParams
        // With fit-to-contents off, the sheet has a distinct half-expanded stop at 0.625 of the
        // height, which is also where it starts.
        BottomSheetBehavior.from(findViewById<RecyclerView>(R.id.rvTaskCenter)).apply {
            peekHeight = (screenHeight * 0.32f).toInt()
            isFitToContents = false
            halfExpandedRatio = 0.625f
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Keeps the previous offset so each slide can be read as upward or downward.
                var previousSlideOffset: Float = 0f
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    CLog.d("DeviceAdTaskCenterActivity", "onStateChanged newState:$newState")
                    // The top info bar is shown only when the sheet is fully expanded.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        mViewBiding.fakeTopInfoView.show()
                    }
                    mBehaviorState = newState
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    CLog.d("DeviceAdTaskCenterActivity", "onSlide slideOffset:$slideOffset")
                    CLog.d("DeviceAdTaskCenterActivity", "onSlide mBehaviorState:$mBehaviorState")
                    CLog.d("DeviceAdTaskCenterActivity", "onSlide slideOffset:$slideOffset")
                    CLog.d(
                        "DeviceAdTaskCenterActivity",
                        "onSlide previousSlideOffset:$previousSlideOffset"
                    )
                    // Any slide while the state is not expanded hides the bar again.
                    if (mViewBiding.fakeTopInfoView.visibility == View.VISIBLE && mBehaviorState != BottomSheetBehavior.STATE_EXPANDED) {
                        mViewBiding.fakeTopInfoView.hide()
                    }
                    // Load-more needs the sheet fully expanded with loading enabled, and the last
                    // item completely visible. For example, with 12 items and spans reporting
                    // [10,11], the maximum is 11, which equals 11, so loadMore runs.
                    if (slideOffset > previousSlideOffset || slideOffset == 1f) {
                        // 当 BottomSheet 完全展开时（上拉），执行上拉加载
                        if (mBehaviorState == BottomSheetBehavior.STATE_EXPANDED && slideOffset == 1f && mLoadMoreEnable) {
                            // If the manager is not a staggered grid, the early return also skips
                            // the update of previousSlideOffset.
                            val firstVisibleItemPosition: Int =
                                (mViewBiding.rvTaskCenter.layoutManager as? StaggeredGridLayoutManager)?.run {
                                    findLastCompletelyVisibleItemPositions(null)
                                }?.let { position ->
                                    position.toList().ifEmpty { listOf(-1) }.maxOrNull()
                                } ?: return
                            CLog.d(
                                "DeviceAdTaskCenterActivity", "最后一个可见位置:$firstVisibleItemPosition"
                            )
                            if (firstVisibleItemPosition == mCenterTaskItems.size - 1) {
                                CLog.d("DeviceAdTaskCenterActivity", "加载更多")
                                loadMore()
                            }
                        }
                    } else if (slideOffset < previousSlideOffset || slideOffset == 0f) {
                        // 当 BottomSheet 完全收起（下拉）时，执行下拉刷新
                        if (mBehaviorState == BottomSheetBehavior.STATE_COLLAPSED && slideOffset == 0f && mRefreshEnable) {
                            val firstVisibleItemPosition: Int =
                                (mViewBiding.rvTaskCenter.layoutManager as? StaggeredGridLayoutManager)?.run {
                                    findFirstCompletelyVisibleItemPositions(null)
                                }?.let { position ->
                                    position.toList().ifEmpty { listOf(-1) }.minOrNull()
                                } ?: return
                            CLog.d(
                                "DeviceAdTaskCenterActivity", "第一个可见位置:$firstVisibleItemPosition"
                            )
                            if (firstVisibleItemPosition == 0) {
                                CLog.d("DeviceAdTaskCenterActivity", "刷新")
                                refresh()
                            }
                        }
                    }
                    previousSlideOffset = slideOffset
                }
            })
        }

        // The map view gets onCreate with the saved state before initMap uses its map; the other
        // lifecycle methods are forwarded further down.
        checkGPSIsOpen()
        mViewBiding.mapView.onCreate(savedInstanceState)
        initMap()

        mViewBiding.clGuide.setOnClickListener {
            onGuideClick(it)
        }
    }

    /**
     * Only the ad list is requested here; the task list follows from the adList observer.
     */
    private fun refresh() {
        mViewModel.getAdList()
        setLoadMoreEnable(true)
    }

    private fun finishRefresh() {

    }

    private fun finishLoadMore() {

    }

    /**
     * Reads the location manager's last known location, so the results reflect where the device
     * was last located.
     */
    private fun refreshTaskCenter() {
        val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        val latitude = location.latitude
        val longitude = location.longitude
        val adCode = location.adCode
        CLog.d(
            "DeviceAdTaskCenterActivity",
            "refreshTaskCenter location:$latitude,$longitude,adCode:$adCode"
        )
        mViewModel.refreshTaskCenter(latitude, longitude, adCode)
    }

    /**
     * Uses the same cached location as refreshTaskCenter, so later pages match the first.
     */
    private fun loadMore() {
        val location = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        mViewModel.loadMoreTaskCenter(location.latitude, location.longitude, location.adCode)
    }

    private fun setLoadMoreEnable(enable: Boolean) {
        mLoadMoreEnable = enable
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onGuideClick(view: View) {
        view.hide()
    }


    /**
     * The creation screen is opened through the router's task page service.
     */
    private fun onAddTaskClick(view: View) {
        DRouter.build(ITaskPageManager::class.java).getService().startCreateAdTaskActivity(this)
    }

    /**
     * A finished playback reloads the ads and tasks.
     */
    override fun onTaskPlayComplete(adTaskGifPlayEntity: AdTaskGifPlayEntity) {
        super.onTaskPlayComplete(adTaskGifPlayEntity)
        refresh()
    }

    override fun onSignUpSuccess(taskId: String) {
        refresh()
    }

    /**
     * 报名任务
     */
    override fun onEnrollClick(taskEntity: TaskEntity) {
        // 广告物料保存文件夹
        val getLocation = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
        // Passes the compressed picture, the app's documents folder (empty text if unavailable),
        // the area code, and then longitude before latitude, with missing coordinates sent as 0.0.
        taskQueueManager.enrollAdTask(
            taskEntity,
            taskEntity.adCompressPic.orEmpty(),
            getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath.orEmpty(),
            getLocation.adCode.orEmpty(),
            getLocation.longitude?.toDouble() ?: 0.0,
            getLocation.latitude?.toDouble() ?: 0.0
        )
    }


    /**
     * 设置常亮
     */
    private fun setScreenBright() {
        // The flag holds only while this window is shown; onResume sets it when auto-order is
        // active.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun initMap() {
        // Hides the built-in zoom buttons.
        mViewBiding.mapView.map?.uiSettings?.run {
            isZoomControlsEnabled = false
        }
        mViewBiding.mapView.map?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
            }

            // Only a finished camera change queries devices, so one query follows each move.
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                queryDeviceList()
            }
        })
        // Returning true consumes every click, including one on a marker with no device, so the
        // default marker behaviour never runs.
        mViewBiding.mapView.map?.addOnMarkerClickListener { marker ->
            val device = maskerDeviceIdMap.getOrDefault(marker, null) ?: return@addOnMarkerClickListener true
            // Stops a second dialog for the device already shown.
            if (mShowingDeviceId != null && mShowingDeviceId == device.deviceId) {
                return@addOnMarkerClickListener true
            }
            mShowingDeviceId = device.deviceId
            DRouter.build(ITaskPageManager::class.java).getService().getAdDeviceDetailDialogFragment(
                device.deviceId.orEmpty(), this
            ).show(
                supportFragmentManager, "AdDeviceDetailDialogFragment"
            )
            true
        }
    }

    /**
     * Uses the visible region's near-left and far-right corners as the bounding box of the device
     * query.
     */
    private fun queryDeviceList() {
        // 获取可视范围（区域）
        val nearLeftLatLng: LatLng =
            mViewBiding.mapView.map.projection.visibleRegion.nearLeft
        val farRightLatLng: LatLng =
            mViewBiding.mapView.map.projection.visibleRegion.farRight

        // 获取经纬度范围
        mViewModel.queryDeviceList(nearLeftLatLng, farRightLatLng)
    }

    // 根据图片资源创建 Marker 的 View
    private fun createMarkerView(drawableResId: Int): ImageView {
        val customView = ImageView(this)
        // The view is turned into a bitmap icon, so this fixed 66dp size sets the marker size.
        customView.layoutParams = ViewGroup.LayoutParams(66.dp, 66.dp)
        customView.setImageResource(drawableResId)
        return customView
    }


    /**
     * Fills two of the three marker maps; the caller records the device in maskerDeviceMap.
     */
    private fun addMarker(
        onlineDeviceEntity: OnlineDeviceEntity,
        icon: BitmapDescriptor,
        zIndex: Int
    ) {
        // A missing coordinate becomes 0.0 on that axis.
        val latLng = LatLng(
            onlineDeviceEntity.deviceCoordinate?.lat ?: 0.0,
            onlineDeviceEntity.deviceCoordinate?.lng ?: 0.0
        )
        // 创建 MarkerOptions 并设置自定义视图
        val markerOptions: MarkerOptions = MarkerOptions().position(latLng).icon(icon).zIndex(
            zIndex.toFloat()
        )
        // 添加到地图上
        val marker = mViewBiding.mapView.map.addMarker(markerOptions)
        maskerMap[onlineDeviceEntity.deviceId.toString()] = marker
        maskerDeviceIdMap[marker] = onlineDeviceEntity
    }

    override fun onResume() {
        super.onResume()
        mViewBiding.mapView.onResume()
        // Asks the task queue service about auto-order state for the documents folder and keeps
        // the screen on when it answers true.
        if (DRouter.build(IAdTaskQueueManager::class.java).getService()
                .checkAutoOrderState(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath.orEmpty())
        ) {
            setScreenBright()
        }
    }

    override fun onPause() {
        // The map is paused before the activity's own pause.
        mViewBiding.mapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns off the location layer before the map view is destroyed.
        mViewBiding.mapView.map.isMyLocationEnabled = false
        mViewBiding.mapView.onDestroy()
        // Cancels the timer started in initData, releases the queue service, and then unregisters
        // from and releases the location service.
        mViewModel.cancelTimer()
        DRouter.build(IAdTaskQueueManager::class.java).getService().release()
        DRouter.build(IDTLocationManager::class.java).getService().removeLocationListener(this)
        DRouter.build(IDTLocationManager::class.java).getService().release()
    }

    private fun checkGPSIsOpen() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // With GPS on, permission is requested and its callback may refresh; with GPS off, a
        // dialog offers the settings screen instead.
        if (isGPSEnable) {
            DRouter.build(IDTLocationManager::class.java).getService().requestLocationPermission(this) {
                if (it.not()) {
                    refresh()
                }
            }
        } else {
            showOpenLocationPermissionTips()
        }
    }

    private fun showOpenLocationPermissionTips() {
        ConfirmDialogFragment.getInstance("请打开定位服务，否则无法获取附近任务", null,
            cancelText = "取消",
            confirmText = "去打开",
            listener = object : ConfirmDialogFragment.IConfirmDialogListener {
                override fun onConfirm() {
                    // The result comes back to onActivityResult with REQUEST_CODE_GPS.
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, REQUEST_CODE_GPS)
                }
            }).show(supportFragmentManager, "ConfirmDialogFragment")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CLog.d("TaskCenterActivity", "onActivityResult requestCode:$requestCode,resultCode:$resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GPS) {
            // Repeats the permission request from checkGPSIsOpen after the user returns from
            // location settings.
            DRouter.build(IDTLocationManager::class.java).getService().requestLocationPermission(this) {
                if (it.not()) {
                    refresh()
                }
            }
        }
    }

    override fun onAMapLocationChanged(location: Location) {
        val adCode = location.adCode
        val latitude = location.latitude
        val longitude = location.longitude
        CLog.d("TaskCenterActivity", "onLocationChanged: adCode $adCode lat:$latitude, lng:$longitude")
        // Later fixes are only logged; the list and the camera follow the first fix alone.
        if (mFirstTimeGetLocation) {
            mFirstTimeGetLocation = false
            refresh()
            if (location.latitude != null && location.longitude != null) {
                // Centring the map ends a camera change, and the listener from initMap then
                // queries devices for the new view.
                moveLocationToMapLocation(location.latitude!!, location.longitude!!)
                refresh()
            }
        }
    }

    override fun onAdDeviceDialogDismiss() {
        // Allows a marker click to open a dialog again.
        mShowingDeviceId = null
    }

    private fun moveLocationToMapLocation(latitude: Double, longitude: Double) {
        // 设置缩放比例
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(LatLng(latitude, longitude)).zoom(20F).build()
        )
        // 移动到当前位置
        mViewBiding.mapView.map.moveCamera(cameraUpdate)
    }

}
