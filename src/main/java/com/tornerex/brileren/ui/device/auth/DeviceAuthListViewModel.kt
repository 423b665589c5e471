/*
 * Loads the locally stored devices that have a BLE address and pass isAdDevice, sends their IDs to
 * the server in one comma-separated request, and turns the reply into auth states, a cache update,
 * database writes and a filtered display list published through LiveData. A second flow fetches a
 * rules title and publishes it on its own LiveData. getDeviceList reports progress and errors
 * through showDialog and errorMessage from BaseViewModel. Both flows can route to login on 401
 * replies. Database and network work runs on Dispatchers.IO, and LiveData is set on Main.
 */
package com.tornerex.brileren.ui.device.auth

import android.text.TextUtils
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.entity.DeviceAuthResponseEntity
import com.android.ddat.task.entity.response.DuringRulesResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.brileren.ui.device.detail.DeviceRepository
import com.tornerex.brileren.ui.device.entity.DeviceManageEntity
import com.tornerex.brileren.ui.device.request.DeviceAuthRequestEntity
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import java.net.HttpURLConnection

class DeviceAuthListViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by both request flows.
     */
    private val mRepository: DeviceRepository by lazy {
        DeviceRepository()
    }
    /**
     * Set to an empty list when no local device qualifies; failed requests leave it unchanged, so
     * observers keep the previous list.
     */
    private val _deviceList: MutableLiveData<List<DeviceManageEntity>> = MutableLiveData()
    val deviceListLiveData: LiveData<List<DeviceManageEntity>> = _deviceList

    fun getDeviceList() {
        viewModelScope.launch {
            showDialog.value = true
            val deviceDao = AppDatabase.getInstance().deviceDao
            // The database is read off the main thread; devices without ble_address are dropped
            // before isAdDevice is checked.
            val localBleDeviceList = withContext(Dispatchers.IO) {
                deviceDao.getAll().filter { it.ble_address != null }.filter { it.isAdDevice() }
            }
            if (localBleDeviceList.isNotEmpty()) {
                // Joins the IDs with commas, so devices "A1" and "B2" are sent as "A1,B2".
                val deviceIdParams = DeviceAuthRequestEntity(localBleDeviceList.map { it.ID }.joinToString(separator = ","))
                if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
                    // The outer coroutine returns after starting this child in the same
                    // viewModelScope, so clearing the ViewModel cancels the request too.
                    viewModelScope.launch {
                        try {
                            val deviceListResponse = withContext(Dispatchers.IO) {
                                mRepository.deviceList(deviceIdParams)
                            }
                            withContext(Dispatchers.Main) {
                                if (deviceListResponse.isSuccessful) {
                                    deviceListResponse.body()?.let { baseResponse ->
                                        if (baseResponse.success) {
                                            val resultList = ResponseHelper.parseResultList(
                                                baseResponse,
                                                DeviceAuthResponseEntity::class.java,
                                                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                            )
                                            // The map is keyed by deviceNumber, with a null number
                                            // becoming "", and a duplicate number keeps the last
                                            // entry. Local devices are looked up by ID, so the
                                            // server's deviceNumber must match the local ID to
                                            // count.
                                            val deviceAuthResponseEntityMap = resultList.orEmpty().associateBy { it.deviceNumber ?: "" }
                                            //刷新设备服务端鉴权缓存
                                            DRouter.build(IDeviceManager::class.java).getService().updateDeviceServerAuthState(deviceAuthResponseEntityMap)
                                            //刷新本地设备的服务端鉴权状态
                                            val localDeviceStateList = localBleDeviceList.filter {
                                                deviceAuthResponseEntityMap.containsKey(it.ID)
                                            }
                                            for (localDeviceState in localDeviceStateList) {
                                                localDeviceState.serverAuthState = deviceAuthResponseEntityMap[localDeviceState.ID]?.authenticationStatus ?: "no_auth"
                                                // Called once per matched device, with
                                                // serverAuthState already updated.
                                                deviceDao.insert(localDeviceState)
                                            }
                                            // Sets the state on every local device, including ones
                                            // missing from the reply, which get "no_auth" in
                                            // memory but are not saved. The filter above keeps the
                                            // same objects, so matched devices get the same value
                                            // again.
                                            for (localBleDevice in localBleDeviceList) {
                                                localBleDevice.serverAuthState = deviceAuthResponseEntityMap[localBleDevice.ID]?.authenticationStatus ?: "no_auth"
                                            }
                                            //仅获取出租类和共享类设备
                                            val localDeviceListDisplay: List<DeviceEntity> = localBleDeviceList.filter {
                                                val ledType = deviceAuthResponseEntityMap[it.ID]?.ledType
                                                deviceAuthResponseEntityMap.containsKey(it.ID) && (ledType == "common" || ledType == "lease")
                                            }
                                            val deviceManageList = localDeviceListDisplay.map {
                                                // useDuration is null when the server entry has
                                                // none.
                                                DeviceManageEntity(it, deviceAuthResponseEntityMap[it.ID]?.useDuration)
                                            }
                                            _deviceList.value = deviceManageList
                                            showDialog.value = false
                                        } else {
                                            val msg = baseResponse.message.toString()
                                            showDialog.value = false
                                            errorMessage.value = msg
                                        }
                                    }
                                } else {
                                    deviceListResponse.errorBody()?.let {
                                        // Checks for "401" anywhere in the error text, not the
                                        // HTTP status code.
                                        val msg = stream2String(it)
                                        if (msg.contains("401")) {
                                            //跳转登录
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                            showDialog.value = false
                                            errorMessage.value = "请先登录"
                                            // Skips the generic error message below.
                                            return@let
                                        }
                                        showDialog.value = false
                                        errorMessage.value = msg
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            // Lookup failures only hide the dialog. Any other exception shows its
                            // message, which may be null.
                            if (e.message.toString().contains("Unable to resolve host")) {
                                // 没有网络，或无法解析域名（DNS解析失败，或服务器不可达），不用提醒
                                showDialog.value = false
                            } else {
                                val msg = e.message
                                showDialog.value = false
                                errorMessage.value = msg
                            }
                        }
                    }
                } else {
                    // Offline: the dialog is hidden, and no list or error is posted.
                    showDialog.value = false
                }
            } else {
                showDialog.value = false
                // An empty list is posted so the screen clears when no local device qualifies.
                _deviceList.value = emptyList()
            }
        }
    }

    /**
     * Holds the title from DuringRulesResponse, or "" when the parsed result or its title is null.
     */
    private val _rules: MutableLiveData<String> = MutableLiveData()
    val rules: LiveData<String> = _rules
    /**
     * Unlike getDeviceList, this does not touch showDialog or errorMessage.
     */
    fun getRules() {
        viewModelScope.launch {
            try {
                val deviceListResponse = withContext(Dispatchers.IO) {
                    mRepository.getDuringStatisticRules()
                }
                withContext(Dispatchers.Main) {
                    if (deviceListResponse.isSuccessful) {
                        deviceListResponse.body()?.let { baseResponse ->
                            if (baseResponse.success) {
                                val response = ResponseHelper.parseResultT(baseResponse, DuringRulesResponse::class.java)
                                _rules.value = response?.title ?: ""
                            } else {
                                val success = baseResponse.toString()
                                // A failed business response is only logged.
                                CLog.d("HTTP RESPONSE", success)
                            }
                        }
                    } else {
                        // An HTTP 401 status goes straight to login without checking user_info;
                        // other codes have their body inspected.
                        if (HttpURLConnection.HTTP_UNAUTHORIZED == deviceListResponse.code()) {
                            startLogin()
                        } else {
                            deviceListResponse.errorBody()?.let {
                                // When ResponseHelper.streamMatches reports a "401" match, login
                                // starts only if stored user_info is non-empty.
                                if (ResponseHelper.streamMatches(it, "it", this@DeviceAuthListViewModel, it, "401")) {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    return@let
                                }
                                // The text is read but discarded, so no error reaches the user.
                                stream2String(it)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // request errors are not shown for the rules
            }
        }
    }
}
