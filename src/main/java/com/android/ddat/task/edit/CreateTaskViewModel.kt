/*
 * Holds the state of the create-task form and turns it into a publish request. Each
 * `onChange…`/`onChoose…` setter takes a `copy()` of the current `CreateTaskInfoCache` (or a fresh
 * one), changes it and assigns it back, so observers of `createTaskCacheLiveData` see each edit.
 * `publish` reads that cache, checks the fields in a fixed order and asks for confirmation before
 * doing any work. After confirmation it uploads local images, builds a `TaskCreateRequest` and
 * sends it through `TaskRepository`, reporting through `publishState`, `errorMessage` and
 * `showDialog`. `getAdMaxHeightAndWidth` is a separate query whose result arrives on
 * `adPixelCallback`.
 */
package com.android.ddat.task.edit

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.entity.ClubResponse
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.edit.entity.TaskPublishCallback
import com.android.ddat.task.entity.CreateTaskInfoCache
import com.android.ddat.task.entity.NearLocation
import com.android.ddat.task.entity.Region
import com.android.ddat.task.entity.request.TaskCreateRequest
import com.android.ddat.task.entity.response.AdMaxHeightAndWidthResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.EmptyRequest
import com.tornerex.common.utils.TimeUtil
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response
import java.io.File
import java.net.HttpURLConnection

class CreateTaskViewModel : BaseViewModel() {

    /**
     * Created on first use, then shared by the upload, the pixel-limit query and task creation.
     */
    private val mRepository by lazy {
        TaskRepository()
    }

    /**
     * Single source of form state; `publish` reads its value with `!!`, so one setter or
     * `initDefaultValue` must have run before it.
     */
    private val _createTaskCache = MutableLiveData<CreateTaskInfoCache>()

    val createTaskCacheLiveData: LiveData<CreateTaskInfoCache> = _createTaskCache

    private val _publishState = MutableLiveData<TaskPublishCallback>()

    val publishState: LiveData<TaskPublishCallback> = _publishState

    /**
     * Starts as false; `publish(false)` sets it to true once every field passes, and the screen is
     * expected to call `publish(true)` to go on.
     */
    private val _showPublishDialog = MutableLiveData(false)

    val showPublishDialog: LiveData<Boolean> = _showPublishDialog

    /**
     * Receives the parsed response of `getAdMaxHeightAndWidth`; it stays unset when the call
     * fails.
     */
    private val _adPixelCallback = MutableLiveData<AdMaxHeightAndWidthResponse>()

    val adPixelCallback: LiveData<AdMaxHeightAndWidthResponse> = _adPixelCallback

    /**
     * 查看当前时间是否处于区间内
     */
    private fun isNowInRange(startTime: String?, endTime: String?): Boolean {
        if (startTime == null) return false
        if (endTime == null) return false
        // Both bounds are today's date plus the given "HH:mm" and the check is inclusive, e.g. at
        // 14:20 with "14:00" and "15:00" the result is true, and at 15:01 it is false.
        val now = System.currentTimeMillis()
        val date = TimeUtil.formatData("yyyy-MM-dd", now)
        val startDate = "$date $startTime"
        val endDate = "$date $endTime"
        val startTimeStamp = TimeUtil.getDateByFormat(startDate, "yyyy-MM-dd HH:mm").time
        val endTimeStamp = TimeUtil.getDateByFormat(endDate, "yyyy-MM-dd HH:mm").time
        return now in startTimeStamp..endTimeStamp
    }

    /**
     * Returns "start#end": the time half an hour from now, rounded up to the next quarter hour,
     * and that start plus 15 minutes. Example: at 10:07 the shifted time is 10:37, so the result
     * is "10:45#11:00".
     */
    fun getDefaultStartAndEndTime(): String {
        // 当前时间往后顺延半小时
        val halfHourAfter = System.currentTimeMillis() + 1000 * 60 * 30
        val minute = TimeUtil.formatData("mm", halfHourAfter)

        // Minutes of 0, 15, 30 or 45 are used as they are; minutes above 45 roll over to the next
        // full hour, and hour 23 wraps to "00:00" without changing the day.
        val startTime = if (minute.toInt() % 15 != 0) {
            if (minute.toInt() > 45) {
                val hour = TimeUtil.formatData("HH", halfHourAfter)
                if (hour == "23") {
                    "00:00"
                } else {
                    val hourInt = hour.toInt() + 1
                    "${hourInt.toString().padStart(2, '0')}:00"
                }

            } else {
                // Rounds up within the hour, e.g. 37 gives ((37 / 15) + 1) * 15 = 45 and 5 gives
                // 15; the smallest value is 15, so no padding is needed.
                val realMinute = ((minute.toInt() / 15) + 1) * 15
                "${TimeUtil.formatData("HH", halfHourAfter)}:${realMinute.coerceAtMost(60)}"
            }
        } else {
            TimeUtil.formatData("HH:mm", halfHourAfter)
        }

        // 默认结束时间是开始时间=>十五分钟后
        val endTime = startTime.let {
            // Parses only "HH:mm" and formats the sum back as "HH:mm", so "23:45" yields "00:00"
            // and the day is ignored.
            val date = TimeUtil.getDateByFormat(it, "HH:mm")
            val max = date.time + 1000 * 60 * 15
            TimeUtil.formatData("HH:mm", max)
        }

        return "$startTime#$endTime"
    }

    fun initDefaultValue() {
        // Resets region to the nationwide code "#" and clears the price, count, dates, times and
        // order type; title, image fields and any near location are left as they were.
        _createTaskCache.value = (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
            region = Region("#", "全国")
            community = null
            singlePrice = null
            allNum = null
            playStartDateTimeStamp = null
            playEndDateTimeStamp = null
            playStartTime = null
            playEndTime = null
            orderType = null
        }
    }

    fun onChangeAllNum(num: Int) {
        _createTaskCache.value = (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
            this.allNum = num
            // An order type larger than the new total is dropped, e.g. an order type of 5 is
            // cleared when the total becomes 3, so the user must choose again.
            if (orderType != null && orderType!! > num) {
                orderType = null
            }
        }
    }

    fun onChangeDate(startDate: Long?, endDate: Long?) {
        _createTaskCache.value = (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
            playStartDateTimeStamp = startDate
            playEndDateTimeStamp = endDate
            // The chosen time slot is cleared only when `isSameDay()` holds, a start time exists,
            // the start date is today and the current time is not inside that slot.
            if (isSameDay() && playStartTime != null && (TimeUtil.isToday(
                    playStartDateTimeStamp ?: 0L
                ) && !isNowInRange(playStartTime, playEndTime))
            ) {
                playStartTime = null
                playEndTime = null
            }
        }
    }

    fun onChangeOrderWay(orderTypeNum: Int) {
        _createTaskCache.value =
            (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
                orderType = orderTypeNum
            }
    }

    fun onChangeRangeTime(startTime: String, endTime: String) {
        _createTaskCache.value =
            (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
                playStartTime = startTime
                playEndTime = endTime
            }
    }

    fun onChooseCommunity(chooseCommunity: ClubResponse?) {
        _createTaskCache.value =
            (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
                community = chooseCommunity
            }
    }

    fun onChooseGif(gifPath: String?, gifCompressPath: String?, width: Int, height: Int) {
        // Unlike the other setters, this changes the current cache object in place without
        // reassigning the LiveData, so observers get no new value, and nothing is stored while the
        // cache is still unset.
        _createTaskCache.value?.gifPath = gifPath
        _createTaskCache.value?.gifCompressPath = gifCompressPath
        _createTaskCache.value?.width = width
        _createTaskCache.value?.height = height
    }

    fun onChooseNearLocation(
        latitude: Double? = null,
        longitude: Double? = null,
        name: String? = null,
        address: String? = null,
        distance: String? = null
    ) {
        _createTaskCache.value =
            (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
                // Region and near location exclude each other: picking a map point clears the
                // region, and `onChooseRegion` clears the point.
                region = null
                nearLocation = NearLocation(latitude, longitude, name, address, distance)
            }
    }

    fun onChooseRegion(
        provinceCode: String,
        province: String,
        cityCode: String,
        city: String,
        districtCode: String,
        district: String
    ) {
        _createTaskCache.value =
            (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
                region = Region(provinceCode, province, cityCode, city, districtCode, district)
                nearLocation = null
            }
    }

    fun onSinglePriceChange(price: Int) {
        _createTaskCache.value =
            (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
                singlePrice = price
            }
    }

    fun onTitleChange(title: String?) {
        _createTaskCache.value =
            (_createTaskCache.value?.copy() ?: CreateTaskInfoCache()).apply {
                this.title = title
            }
    }

    /**
     * Wraps the file as the form part "file" with content type multipart/form-data; failures
     * propagate to the caller, which in `publish` turns them into null.
     */
    private suspend fun uploadGif(filePath: String): Response<BaseResponse> {
        return withContext(Dispatchers.Default) {
            // 创建 File对象
            val file = File(filePath)
            // 创建 RequestBody,用于封装构建 RequestBody
            val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            // MultipartBody.Part，这里的 partName 是用 file
            val dexPart = MultipartBody.Builder().addFormDataPart("file", file.name, requestFile)
                .setType(MultipartBody.FORM).build().parts[0]
            val result = mRepository.uploadFile(dexPart)
            result
        }
    }

    /**
     * 获取信息最大宽高
     */
    fun getAdMaxHeightAndWidth() {
        // The result is applied on the main thread; a 401 status sends the user to login, and an
        // error body containing "401" does so only while stored "user_info" is non-empty.
        viewModelScope.launch {
            // ui进行切换UI操作
            withContext(Dispatchers.Main) {
                // 添加异常捕获

                try {
                    withContext(Dispatchers.IO) {
                        val result = mRepository.queryAdPixel(EmptyRequest())

                        // ui进行切换UI操作
                        withContext(Dispatchers.Main) {
                            if (result.isSuccessful) {
                                result.body()?.let {
                                    if (it.success) {
                                        // A body with `success` false is only logged, so
                                        // `adPixelCallback` keeps its previous value.
                                        val data = ResponseHelper.parseResult<AdMaxHeightAndWidthResponse>(it)
                                        _adPixelCallback.value = data
                                    } else {
                                        CLog.d("HTTP RESPONSE", it.toString())
                                    }
                                }
                            } else {
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == result.code()) {
                                    startLogin()
                                    showDialog.value = false
                                } else {
                                    result.errorBody()?.let {
                                        if (stream2String(it).contains("401")) {
                                            val userInfo = DataStoreUtils.readStringData(
                                                "user_info", ""
                                            )
                                            if (!TextUtils.isEmpty(userInfo)) {
                                                // 存在用户登录信息时跳转登录
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                        showDialog.value = false
                                    }
                                }
                            }
                        }
                    }


                } catch (e: Throwable) {
                    // Host-resolution failures, meaning no network, leave the dialog flag as it
                    // is; any other error hides it.
                    if ("${e.message}".contains("Unable to resolve host")) {
                        // 网络未连接，不做处理
                    } else {
                        showDialog.value = false
                    }
                }
            }
        }
    }

    fun publish(skipConfirm: Boolean = false) {
        // Checks run in the order title, image, price, total, dates, times, order type; the first
        // failing one sets `errorMessage` and returns, so only one message is shown at a time.
        val newCreateTaskCache = _createTaskCache.value!!
        if (newCreateTaskCache.title.isNullOrEmpty()) {
            errorMessage.value = "请输入标题"
            return
        }
        if (newCreateTaskCache.gifPath.isNullOrEmpty()) {
            errorMessage.value = "请选择信息图片"
            return
        }
        // Price and total must be positive, so 0 or a negative value is rejected the same way as a
        // missing one.
        if (newCreateTaskCache.singlePrice == null || newCreateTaskCache.singlePrice!! <= 0) {
            errorMessage.value = "请输入正确的信息单条预算"
            return
        }
        if (newCreateTaskCache.allNum == null || newCreateTaskCache.allNum!! <= 0) {
            errorMessage.value = "请输入正确的信息总单量"
            return
        }
        if (newCreateTaskCache.playStartDateTimeStamp == null || newCreateTaskCache.playEndDateTimeStamp == null) {
            errorMessage.value = "请选择播放日期"
            return
        }
        if (newCreateTaskCache.playStartTime == null || newCreateTaskCache.playEndTime == null) {
            errorMessage.value = "请选择播放时间段"
            return
        }
        if (newCreateTaskCache.orderType == null) {
            errorMessage.value = "请选择派单方式"
            return
        }
        // With `skipConfirm` false, a valid form only raises the confirmation dialog; nothing is
        // uploaded or sent.
        if (!skipConfirm) {
            _showPublishDialog.value = true
            return
        }
        // 将日期转为 yyyy-MM-dd格式
        val playStartDate =
            TimeUtil.formatData(
                "yyyy-MM-dd",
                newCreateTaskCache.playStartDateTimeStamp!!
            )
        val playEndDate =
            TimeUtil.formatData(
                "yyyy-MM-dd",
                newCreateTaskCache.playEndDateTimeStamp!!
            )

        // The `?: 0` and `?: ""` fallbacks are never used because the checks above already
        // returned for null values; `clubId` stays null when no community was chosen.
        val request = TaskCreateRequest(
            adEndDay = playEndDate,
            adEndTime = newCreateTaskCache.playEndTime!!,
            adStartDay = playStartDate,
            adStartTime = newCreateTaskCache.playStartTime!!,
            adIntegral = newCreateTaskCache.singlePrice ?: 0,
            adNum = newCreateTaskCache.allNum ?: 0,
            adTitle = newCreateTaskCache.title ?: "",
            dispatchNum = newCreateTaskCache.orderType ?: 0,
            clubId = newCreateTaskCache.community?.id
        )

        // 处理区间区域和地图区域
        if (newCreateTaskCache.region != null) {
            // The region takes priority over a near location; its codes and display name go into
            // the request, and `initDefaultValue` makes the nationwide region "#" the usual
            // starting point.
            request.placementType = "Range"
            request.province =
                newCreateTaskCache.region?.provinceCode
            request.city =
                newCreateTaskCache.region?.cityCode
            request.district =
                newCreateTaskCache.region?.districtCode
            request.coordinateName =
                newCreateTaskCache.region?.showName ?: ""
        } else if (newCreateTaskCache.nearLocation != null) {
            request.placementType = "Map"
            // In map mode longitude becomes X and latitude becomes Y; the distance string is
            // passed on as the range.
            request.coordinateX = newCreateTaskCache.nearLocation?.longitude
            request.coordinateY = newCreateTaskCache.nearLocation?.latitude
            request.coordinateRange = newCreateTaskCache.nearLocation?.distance
            request.coordinateName = newCreateTaskCache.nearLocation?.name
        } else {
            // With neither region nor point, the request falls back to "Range" with "#" at every
            // level, matching the nationwide default.
            request.placementType = "Range"
            request.province = "#"
            request.city = "#"
            request.district = "#"
        }

        viewModelScope.launch {
            // ui进行切换UI操作
            showDialog.value = true
            // 处理图片
            request.adPic = if (newCreateTaskCache.gifPath!!.startsWith("http")) {
                newCreateTaskCache.gifPath!!
            } else {
                // Values starting with "http" count as already uploaded and are sent unchanged;
                // any other path is uploaded, and a thrown error or a missing body or result gives
                // null.
                runCatching { uploadGif(newCreateTaskCache.gifPath!!) }.getOrNull()?.body()?.result
            }

            request.adCompressPic =
                if (newCreateTaskCache.gifCompressPath!!.startsWith("http")) {
                    newCreateTaskCache.gifCompressPath!!
                } else {
                    // `gifCompressPath` is not among the checks above, so it must be non-null here
                    // or this line throws.
                    runCatching { uploadGif(newCreateTaskCache.gifCompressPath!!) }.getOrNull()?.body()?.result
                }

            // Both image URLs are required; if either is missing the task is not created and the
            // loading dialog is hidden.
            if (request.adPic == null || request.adCompressPic == null) {
                errorMessage.value = "图片上传失败"
                showDialog.value = false
                return@launch
            }

            // Width and height come straight from `onChooseGif` and are sent without checking.
            request.wide = newCreateTaskCache.width
            request.high = newCreateTaskCache.height

            // Same result handling as `getAdMaxHeightAndWidth`, except that every outcome also
            // reports to the user through `publishState`, `errorMessage` or `noNetworkMessage`.
            viewModelScope.launch {
                // ui进行切换UI操作
                withContext(Dispatchers.Main) {
                    // 添加异常捕获

                    try {
                        withContext(Dispatchers.IO) {
                            val result = mRepository.createTask(request)

                            // ui进行切换UI操作
                            withContext(Dispatchers.Main) {
                                if (result.isSuccessful) {
                                    result.body()?.let {
                                        if (it.success) {
                                            // The decrypted id is only logged; success is
                                            // signalled by `TaskPublishCallback(0)`, while a
                                            // business failure passes the server's code and
                                            // message.
                                            val taskId = AesEncode.desEncrypt(it.result)
                                            CLog.d(this@CreateTaskViewModel::class.java.simpleName, "发布成功 $taskId")
                                            _publishState.postValue(TaskPublishCallback(0))
                                            showDialog.value = false
                                        } else {
                                            CLog.d("HTTP RESPONSE", it.toString())
                                            _publishState.postValue(
                                                TaskPublishCallback(
                                                    it.code,
                                                    it.message
                                                )
                                            )
                                            showDialog.value = false
                                        }
                                    }
                                } else {
                                    // An HTTP 401 always opens login and sets "请先登录", whereas an
                                    // error body that merely contains "401" opens login only when
                                    // stored "user_info" is non-empty.
                                    if (HttpURLConnection.HTTP_UNAUTHORIZED == result.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                        showDialog.value = false
                                    } else {
                                        result.errorBody()?.let {
                                            val errorText = stream2String(it)
                                            if (errorText.contains("401")) {
                                                val userInfo = DataStoreUtils.readStringData(
                                                    "user_info", ""
                                                )
                                                if (!TextUtils.isEmpty(userInfo)) {
                                                    // 存在用户登录信息时跳转登录
                                                    startLogin()
                                                }
                                                errorMessage.value = "请先登录"
                                            } else {
                                                // For any other failure the raw error body text is
                                                // shown as the message.
                                                errorMessage.value = errorText
                                            }
                                            showDialog.value = false
                                        }
                                    }
                                }
                            }
                        }


                    } catch (e: Throwable) {
                        // A host-resolution failure goes to `noNetworkMessage` rather than
                        // `errorMessage`; in both branches the exception message is shown and the
                        // dialog is hidden.
                        if ("${e.message}".contains("Unable to resolve host")) {
                            // 网络未连接
                            noNetworkMessage.value = e.message
                            showDialog.value = false
                        } else {
                            errorMessage.value = e.message
                            showDialog.value = false
                        }
                    }
                }
            }
        }
    }
}
