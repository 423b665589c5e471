/*
 * Runs the device-info screen's network and download work and publishes the results as LiveData
 * for the UI to observe. The three request methods launch in viewModelScope, switch to
 * Dispatchers.IO for the repository call, then return to the main thread, where a private handler
 * checks the HTTP result and the BaseResponse success flag before it parses the body. Handlers may
 * start login when the response signals 401, and they report most other failures through
 * errorMessage, which BaseViewModel provides. Device authorization results are also written to
 * IDeviceManager and to the local device table before the callback LiveData fires.
 */
package com.tornerex.brileren.ui.device.info

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.entity.DeviceAuthResponseEntity
import com.android.ddat.task.entity.response.DuringRulesResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.data.bean.request.SoftNewestRequest
import com.tornerex.brileren.data.bean.response.SoftNewestResponse
import com.tornerex.brileren.ui.device.detail.DeviceRepository
import com.tornerex.brileren.ui.device.request.DeviceAuthRequestEntity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import com.didi.drouter.api.DRouter
import retrofit2.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Relies on showDialog, errorMessage, startLogin and stream2String from BaseViewModel. The
 * handlers assign LiveData through value, so they must run on the main thread, and the nested
 * withContext(Dispatchers.Main) blocks make sure they do.
 */
class DeviceInfoViewModel : BaseViewModel() {
    /**
     * Created on first use and serves the app-version and statistic-rule requests, while device
     * authorization goes through deviceRepository instead.
     */
    private val mRepository by lazy { DeviceInfoRepository() }

    //    定义一个app最新版本的响应结构的响应对象
    var softNewestResponse = MutableLiveData<SoftNewestResponse>()

    //    最新apk下载完成的存储路径
    var softNewestPath = MutableLiveData<String>()

    // Add a ViewModel property to hold the repository instance
    private val deviceRepository: DeviceRepository by lazy {
        DeviceRepository()
    }

    /**
     * Only handleDeviceAuth writes this backing field, and observers read it through the read-only
     * deviceAuthStateCallback.
     */
    private val _deviceAuthStateCallback =
        MutableLiveData<DeviceAuthResponseEntity>()
    val deviceAuthStateCallback: LiveData<DeviceAuthResponseEntity>
        get() = _deviceAuthStateCallback


    /**
     * 定义一个规则数据的缓存对象
     */
    private val _rules = MutableLiveData<String>()
    /**
     * Holds only the title taken from the rules response, or an empty string when there is none.
     */
    val rules: LiveData<String> = _rules

    /**
     * Resolves the download service through DRouter on every call. postValue queues the dialog and
     * path updates to the main thread, whichever dispatcher the download itself uses.
     */
    fun downloadFile(fileUrl: String, localPath: String) {
        viewModelScope.launch {
            showDialog.postValue(true)
            val downLoadService =
                DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager
            val downloadFile = downLoadService.download(fileUrl, localPath)
            // A null file from the download manager is published as an empty string, so observers
            // must read "" as meaning no file.
            softNewestPath.postValue(downloadFile?.absolutePath ?: "")
            showDialog.postValue(false)
        }
    }

    /**
     * When no network is reported, nothing is launched and no error is set, so the caller gets no
     * callback at all.
     */
    fun getDeviceAuthState(deviceNumber: String) {
        val pairs = DeviceAuthRequestEntity(deviceNumber)
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    try {
                        // 在IO线程中执行网络请求
                        withContext(Dispatchers.IO) {
                            val response: Response<BaseResponse> =
                                deviceRepository.deviceList(pairs)
                            withContext(Dispatchers.Main) {
                                // 在主线程中更新UI
                                handleDeviceAuth(response, deviceNumber)
                            }
                        }
                    } catch (e: Throwable) {
                        // A message that mentions an unresolvable host is dropped. A null message
                        // becomes the text "null", so it falls into the else branch and sets
                        // errorMessage to null.
                        if (e.message.toString()
                                .contains("Unable to resolve host")
                        ) {
                            e.message
                        } else {
                            errorMessage.value = e.message
                        }
                    }

                }
            }
        }
    }

    private fun handleDeviceAuth(
        response: Response<BaseResponse>,
        deviceNumber: String,
    ) {
        if (response.isSuccessful) {
            // 处理成功的情况
            val body = response.body()
            body?.let {
                if (body.success) {
                    // A null parse becomes an empty list. An empty list still updates the device
                    // manager and still leads to a NO_AUTH callback below.
                    val deviceAuthResponseEntities = ResponseHelper.parseResultList(
                        body,
                        DeviceAuthResponseEntity::class.java,
                        "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                    ) ?: emptyList()
                    // Entries without a device number are keyed by "". If two entries share a
                    // number, this map keeps the later one, while the callback below takes the
                    // first.
                    val deviceAuthResponseEntityMap =
                        deviceAuthResponseEntities.associateBy { it.deviceNumber ?: "" }
                    //把最新的信息写回本地
                    val deviceManager = DRouter.build(IDeviceManager::class.java)
                            .getService() as IDeviceManager
                    deviceManager.updateDeviceServerAuthState(deviceAuthResponseEntityMap)
                    //把最新的结果更新到当前数据中
                    // 获取本地数据库的数据库实例
                    val deviceDao = AppDatabase.getInstance().deviceDao
                    // 获取所有设备
                    val allDevices = deviceDao.getAll()
                    // Only the stored device whose ID equals the requested number is updated; if
                    // no such row exists, the step is skipped.
                    val currentDevice =
                        allDevices.filter { deviceEntity -> deviceEntity.ID == deviceNumber }
                            .firstOrNull()
                    currentDevice?.let {
                        // For example, if the response has no entry for this ID, serverAuthState
                        // becomes "no_auth". insert then writes the changed row back.
                        it.serverAuthState = deviceAuthResponseEntityMap[currentDevice.ID]?.authenticationStatus
                            ?: "no_auth"
                        deviceDao.insert(it)
                    }

                    //发送了一个回调的事件
                    val responseEntity =
                        deviceAuthResponseEntities.firstOrNull { it.deviceNumber == deviceNumber }
                            ?: DeviceAuthResponseEntity(deviceNumber, authenticationStatus = DeviceAuthResponseEntity.NO_AUTH)
                    // Emits for every successful response with a true success flag, even when the
                    // server list is empty.
                    this._deviceAuthStateCallback.value = responseEntity
                } else {
                    errorMessage.value = body.message.toString()
                }
            }
        } else {
            // 处理错误的情况
            response.errorBody()?.let { errorBody ->
                val errorText = stream2String(errorBody)
                // Searches the error body text for "401" anywhere, not the HTTP status. Login
                // starts only when user_info holds a non-empty value, but the same fixed message
                // is set in both cases.
                errorText.contains("401").also {
                    if (it) {
                        if (!TextUtils.isEmpty(
                                DataStoreUtils.readStringData(
                                    "user_info",
                                    ""
                                )
                            )
                        ) {
                            startLogin()
                        }
                        errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                        return@let
                    } else {
                        errorMessage.value = errorText
                    }
                }

            }
        }
    }

    /**
     * Unlike getDeviceAuthState, this skips the network check. It keeps the dialog up for the
     * whole request, and the finally block hides it after success, failure or cancellation.
     */
    fun softNewest(req: SoftNewestRequest) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    // 在IO线程中执行网络请求
                    withContext(Dispatchers.IO) {
                        val response: Response<BaseResponse> =
                            mRepository.softNewest(req)
                        withContext(Dispatchers.Main) {
                            // 在主线程中更新UI
                            handleSoftNewest(response, this@DeviceInfoViewModel)
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString()
                            .contains("Unable to resolve host")
                    ) {
                        e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * The baseViewModel argument is this same ViewModel, so its startLogin acts on this instance.
     */
    private fun handleSoftNewest(
        response: Response<BaseResponse>,
        baseViewModel: BaseViewModel,
    ) {
        if (response.isSuccessful) {
            val body = response.body()
            body?.let {
                if (body.success) {
                    val netApkInfo = ResponseHelper.parseResult(
                        body,
                        SoftNewestResponse::class.java
                    )
                    // The as? cast publishes null when parseResult returns anything other than a
                    // SoftNewestResponse.
                    softNewestResponse.value = netApkInfo as? SoftNewestResponse

                } else {
                    errorMessage.value = (ResponseHelper.logResponseMessage(
                        body,
                        "HTTP RESPONSE"
                    ))
                }
            }
        } else {
            // The HTTP status is checked first here, and a 401 status starts login without looking
            // at the stored user info.
            if (401 == response.code()) {
                baseViewModel.startLogin()
                errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
            } else {
                response.errorBody()?.let { errorBody ->
                    val errorText = stream2String(errorBody)
                    errorText.contains("401")
                        .also {
                            if (it) {
                                // The fixed message is set either way, and login starts only when
                                // user_info is non-empty. For example, an empty stored value gives
                                // the message but does not open login.
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                    )
                                ) {
                                    errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                                    baseViewModel.startLogin()
                                    return@let
                                }
                                errorMessage.value = "\u8bf7\u5148\u767b\u5f55"
                                return@let
                            } else {
                                errorMessage.value = errorText
                            }
                        }

                }
            }
        }
    }

    /**
     * Shows no dialog and makes no network check. Its only outputs are an update to rules or a
     * login start.
     */
    fun getDuringStatisticRules() {
        viewModelScope.launch {

            withContext(Dispatchers.Main) {
                try {
                    // 在IO线程中执行网络请求
                    withContext(Dispatchers.IO) {
                        val response: Response<BaseResponse> =
                            mRepository.getDuringStatisticRules()
                        withContext(Dispatchers.Main) {
                            // 在主线程中更新UI
                            handleRules(response, baseViewModel = this@DeviceInfoViewModel)
                        }
                    }
                } catch (e: Throwable) {
                    // Both branches discard the message, so failures from getDuringStatisticRules never reach
                    // errorMessage.
                    if (e.message.toString()
                            .contains("Unable to resolve host")
                    ) {

                        e.message
                    } else {
                        e.message
                    }
                }

            }
        }
    }

    private fun handleRules(
        response: Response<BaseResponse>,
        baseViewModel: BaseViewModel,
    ) {
        if (response.isSuccessful) {
            // 处理成功的情况
            val body = response.body()
            body?.let {
                if (body.success) {
                    // A null parse and a null title both publish "".
                    this@DeviceInfoViewModel._rules.value = ResponseHelper.parseResultT(
                        body,
                        DuringRulesResponse::class.java
                    )?.title ?: ""

                } else {
                    // 处理失败的情况
                    CLog.d(
                        "HTTP RESPONSE",
                        body.toString()
                    )
                }
            }
        } else {
            // 处理错误的情况
            // Here a 401 only starts login; unlike the other handlers no message is set.
            if (401 == response.code()) {
                baseViewModel.startLogin()
            } else {
                // streamMatches acts as a boolean test on the error body for "401". When it is
                // true, login starts only if user_info is non-empty. No branch of this handler
                // sets errorMessage.
                response.errorBody()?.let { errorBody ->
                    ResponseHelper.streamMatches(errorBody, "it", baseViewModel, errorBody, "401")
                        .also {
                            if (it) {
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                    )
                                ) {
                                    baseViewModel.startLogin()
                                    return@let
                                }
                                return@let
                            } else {
                                baseViewModel.stream2String(errorBody)
                            }
                        }

                }
            }
        }
    }
}
