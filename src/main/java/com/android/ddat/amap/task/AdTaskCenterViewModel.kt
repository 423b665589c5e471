/*
 * Drives an ad task screen. It reports the connected ad device's location to the server on a
 * repeating timer, loads an ad announcement list, queries online devices inside a map rectangle,
 * and pages through a task list. startTimer first asks the repository for the report interval,
 * then cancels any earlier loop and starts checkLoop, which runs through launchPolling until
 * cancelTimer or the ViewModel scope ends it. Each network call checks connectivity, runs the
 * repository request on Dispatchers.IO, then switches to Main to read the response, decode the
 * result with AesEncode.desEncrypt and JsonUtils, and publish it through LiveData. Error bodies
 * containing "401" call startLogin when stored user info exists, and other failures are only
 * logged.
 */
package com.android.ddat.amap.task

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.maps.model.LatLng
import com.android.ddat.amap.AMapTaskRepository
import com.android.ddat.amap.task.entity.AdAnnouncementEntity
import com.android.ddat.amap.task.entity.OnlineDeviceEntity
import com.android.ddat.amap.task.request.DeviceLocationQueryRequest
import com.android.ddat.amap.task.request.DeviceReportRequest
import com.android.ddat.amap.task.request.RequestLatLng
import com.android.ddat.amap.task.request.TaskListRequest
import com.android.ddat.amap.task.request.TimerRequest
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.map.IDTLocationManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import app.network.ResponseHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.didi.drouter.api.DRouter

class AdTaskCenterViewModel : BaseViewModel() {

    companion object {
        /**
         * Number of items asked for per page, sent as pageSize with every task list request.
         */
        private const val PAGE_SIZE = 10
    }

    /**
     * Holds the running polling loop so cancelTimer can stop it, and startTimer replaces it after
     * each successful interval query.
     */
    private var mJob: Job? = null

    /**
     * Created on first use, so building the ViewModel does not build the repository until a
     * request is made.
     */
    internal val mRepository by lazy {
        AMapTaskRepository()
    }

    /**
     * 分页当前页
     */
    private var pageNo = 1

    /**
     * Nothing in this class sets it directly; its read-only view is taskCenterData.
     */
    internal val _taskCenterData = MutableLiveData<TaskCenterListCallback>()
    val taskCenterData: LiveData<TaskCenterListCallback> = _taskCenterData

    /**
     * 广告公告
     */
    private val _adList = MutableLiveData<List<AdAnnouncementEntity>>()

    /**
     * 监听广告公告列表
     */
    val adList: LiveData<List<AdAnnouncementEntity>> = _adList

    /**
     * 在线设备列表
     */
    private val _onlineDeviceList = MutableLiveData<List<OnlineDeviceEntity>>()
    val onlineDeviceList: LiveData<List<OnlineDeviceEntity>> = _onlineDeviceList

    /**
     * Converts seconds to milliseconds before polling, so 30 becomes 30000, and keeps the new job
     * in mJob.
     */
    private fun checkLoop(second: Int) {
        mJob = launchPolling(second * 1000L, viewModelScope) {

            // 1. 获取广告设备
            val device =
                DRouter.build(IV2DeviceManager::class.java).getService().getConnectAdDevice(0, 0)

            // With no connected ad device this tick is skipped. return@launchPolling leaves only
            // the lambda, so the loop still waits and tries again on the next interval.
            if (device == null) {
                return@launchPolling
            }
            // 2. 获取地址
            val result = DRouter.build(IDTLocationManager::class.java).getService().getLocation()
            // A missing latitude or longitude also skips this tick without reporting anything.
            val latitude = result.latitude ?: return@launchPolling

            val longitude = result.longitude ?: return@launchPolling

            // reportDeviceOnline launches its own coroutine and returns at once, so the interval
            // is counted from sending the report, not from its reply.
            reportDeviceOnline(
                device.ID,
                latitude,
                longitude,
            )
        }
    }

    /**
     * 按固定间隔循环执行任务
     */
    private fun launchPolling(
        intervalMillis: Long,
        coroutineScope: CoroutineScope,
        task: suspend () -> Unit,
    ): Job {
        // The task runs before the first delay, so the first report goes out immediately. delay is
        // cancellable, so cancelling the job ends the loop during the wait.
        return coroutineScope.launch {
            while (isActive) {
                task()
                delay(intervalMillis)
            }
        }
    }

    /**
     * Null coordinates fall back to 0.0. When called from checkLoop, both values are already
     * non-null.
     */
    private fun reportDeviceOnline(deviceId: String, latitude: Double?, longitude: Double?) {
        val request = DeviceReportRequest(
            deviceId,
            deviceCoordinate = RequestLatLng(latitude ?: 0.0, longitude ?: 0.0),
        )

        // When offline, the report is dropped without setting errorMessage, and the next tick
        // tries again.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                runCatching {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.reportDeviceLocation(request)
                        // Handling moves to Main. A success body here needs no further work, and
                        // only failures are logged.
                        withContext(Dispatchers.Main) {
                            when {
                                response.isSuccessful -> {
                                    response.body()?.let {
                                        if (it.success) {
                                        } else {
                                            CLog.d("AdTaskCenterViewModel", "reportDeviceOnline error ${it.message}")
                                        }
                                    }
                                }

                                else -> {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // Any error body whose text contains "401" is treated as a
                                        // missing login.
                                        if (errorText.contains("401")) {

                                            // startLogin runs only when the stored "user_info"
                                            // string is non-empty. The log line runs either way.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                                startLogin()
                                            CLog.d("AdTaskCenterViewModel", "reportDeviceOnline error 请先登录")
                                        } else {
                                            ResponseHelper.logConcatPair(
                                                "reportDeviceOnline error ",
                                                errorText,
                                                "AdTaskCenterViewModel"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.onFailure {
                    // Exceptions whose message mentions host resolution are not logged, and every
                    // other exception is.
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        CLog.d("AdTaskCenterViewModel", "reportDeviceOnline error ${it.message}")
                    }
                }
            }
        }
    }


    /**
     * Does nothing when no loop was started. mJob keeps the cancelled job until startTimer
     * replaces it.
     */
    fun cancelTimer() {
        mJob?.cancel()
    }

    fun startTimer() {

        viewModelScope.launch {
            runCatching {
                // The interval is queried for the "device" type. The result is decoded with
                // AesEncode.desEncrypt and read as whole seconds.
                val response = withContext(Dispatchers.IO) {
                    // 设备位置上报间隔
                    mRepository.queryTimer(TimerRequest("device"))
                }
                if (response.isSuccessful) {
                    response.body()?.let {
                        if (it.success) {
                            // The old loop is cancelled only after a successful reply, so a failed
                            // query leaves any running loop in place. Cancelling before starting
                            // keeps two loops from reporting together.
                            cancelTimer()
                            // If the decoded text is not an integer, toInt throws into runCatching
                            // after the old loop was already cancelled, so no loop is left
                            // running.
                            checkLoop(second = AesEncode.desEncrypt(it.result).toInt())
                        }
                    }
                }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }


    /**
     * 获取广告列表
     */
    fun getAdList() {
        CLog.d("AdTaskCenterViewModel", "getAdList")
        // When offline, nothing is requested and adList keeps its previous value.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                runCatching {
                    withContext(Dispatchers.IO) {
                        CLog.d("AdTaskCenterViewModel", "getAdList block")
                        val response = mRepository.deviceAdAnnounceList()

                        // LiveData.value may only be set on the main thread, which is why the code
                        // switches to Main before _adList is written.
                        withContext(Dispatchers.Main) {

                            when {
                                response.isSuccessful -> {
                                    response.body()?.let {
                                        if (it.success) {
                                            // The decoded list replaces the previous one as a
                                            // whole. A body with success false, or an error
                                            // response, leaves adList unchanged.
                                            val data = JsonUtils.fromJsonList<AdAnnouncementEntity>(
                                                AesEncode.desEncrypt(it.result), AdAnnouncementEntity::class.java
                                            )
                                            CLog.d("AdTaskCenterViewModel", "getAdList success")
                                            _adList.value = data
                                        } else {
                                            CLog.d("AdTaskCenterViewModel", "getAdList error ${it.message}")
                                        }
                                    }
                                }

                                else -> {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {

                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                                startLogin()
                                            CLog.d("AdTaskCenterViewModel", "getAdList error 请先登录")
                                        } else {
                                            ResponseHelper.logConcatPair(
                                                "getAdList error ",
                                                errorText,
                                                "AdTaskCenterViewModel"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.onFailure {
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        CLog.d("AdTaskCenterViewModel", "getAdList error ${it.message}")
                    }
                }
            }
        }
    }

    /**
     * 查询设备列表
     * @param southWest LatLng
     * @param northEast LatLng
     */
    fun queryDeviceList(southWest: LatLng, northEast: LatLng) {

        // Map corners become request points, with southWest as the lower-left and northEast as the
        // upper-right. For example, (22.5, 113.9) and (22.6, 114.1). They are passed upper-right
        // first, then lower-left.
        val lowerLeft = RequestLatLng(southWest.latitude, southWest.longitude)
        val upperRight = RequestLatLng(northEast.latitude, northEast.longitude)
        val request = DeviceLocationQueryRequest(upperRight, lowerLeft)

        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // Unlike getAdList and reportDeviceOnline, a missing network here is reported to the
            // UI through errorMessage.
            errorMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                runCatching {
                    withContext(Dispatchers.IO) {


                        val response = mRepository.queryDeviceList(request)

                        withContext(Dispatchers.Main) {

                            when {
                                response.isSuccessful -> {
                                    response.body()?.let {
                                        if (it.success) {
                                            val data = JsonUtils.fromJsonList<OnlineDeviceEntity>(
                                                AesEncode.desEncrypt(it.result), OnlineDeviceEntity::class.java
                                            )
                                            CLog.d("AdTaskCenterViewModel", "queryDeviceList success")
                                            // Each successful query replaces the whole device list
                                            // rather than adding to it.
                                            _onlineDeviceList.value = data
                                        } else {
                                            CLog.d("AdTaskCenterViewModel", "queryDeviceList error ${it.message}")
                                        }
                                    }
                                }

                                else -> {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {

                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                                startLogin()
                                            CLog.d("AdTaskCenterViewModel", "queryDeviceList error 请先登录")
                                        } else {
                                            ResponseHelper.logConcatPair(
                                                "queryDeviceList error ",
                                                errorText,
                                                "AdTaskCenterViewModel"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.onFailure {
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        CLog.d("AdTaskCenterViewModel", "queryDeviceList error ${it.message}")
                    }
                }
            }
        }
    }


    /**
     * 重新加载第一页任务
     */
    fun refreshTaskCenter(latitude: Double?, longitude: Double?, district: String? = null) {
        // Resetting to 1 starts paging over. For example, after pages 1 to 3, a refresh asks for
        // page 1 again.
        pageNo = 1
        getTaskCenterData(pageNo, latitude = latitude, longitude = longitude, districtCode = district)
    }

    /**
     * 加载下页任务
     */
    fun loadMoreTaskCenter(latitude: Double?, longitude: Double?, district: String? = null) {
        // The counter moves before the request. After a refresh, the first call asks for page 2
        // and the next for page 3.
        pageNo++
        getTaskCenterData(pageNo, latitude = latitude, longitude = longitude, districtCode = district)

    }

    /**
     * 获取任务中心数据
     */
    private fun getTaskCenterData(
        pageNo: Int,
        latitude: Double?, longitude: Double?,
        districtCode: String?
    ) {
        // The pageNo parameter shadows the field of the same name, so the request carries the page
        // the caller passed. Longitude goes in coordinateX and latitude in coordinateY: 22.54 and
        // 114.05 give coordinateX "114.05" and coordinateY "22.54". Null coordinates stay null.
        val request = TaskListRequest(
            pageNo = pageNo,
            pageSize = PAGE_SIZE,
            district = districtCode,
            coordinateX = longitude?.toString(),
            coordinateY = latitude?.toString(),
        )
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // When offline, the page is not requested and errorMessage gets the network failure
            // text.
            errorMessage.value = "网络连接失败"
        } else {
            // The page number is passed along with the request, which already contains it as
            // pageNo.
            viewModelScope.launch {
                // The dialog is shown before the request and hidden after it on every outcome.
                loadTaskCenterData(true, this@AdTaskCenterViewModel, this@AdTaskCenterViewModel, request, pageNo)
            }
        }
    }

}
