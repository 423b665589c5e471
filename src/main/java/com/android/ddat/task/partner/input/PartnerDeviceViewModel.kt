package com.android.ddat.task.partner.input

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.request.AddDeviceRequest
import com.android.ddat.task.partner.AddDeviceResultCallback
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state for the partner-device input screen: addDevice posts one AddDeviceResultCallback
 * per finished request through addDeviceCallback, and showDialog is raised for the whole request.
 */
class PartnerDeviceViewModel : BaseViewModel() {

    /**
     * Created on first use, so a view model that never adds a device never builds a repository.
     */
    private val mRepository: TaskRepository by lazy { TaskRepository() }

    /**
     * Each result carries the requested deviceId so an observer can match it to its request; code
     * 0 marks success and -1 any failure.
     */
    private val _addDeviceCallback = MutableLiveData<AddDeviceResultCallback>()
    val addDeviceCallback: LiveData<AddDeviceResultCallback> = _addDeviceCallback

    /**
     * Starts at false and is only ever set to true by onRefresh; nothing in this class resets it.
     */
    private val _refreshCallback = MutableLiveData<Boolean>(false)
    val refreshCallback: LiveData<Boolean> = _refreshCallback


    /**
     * Runs on the main thread, moves to IO only for the network call, and returns to Main for
     * every LiveData write, because setting LiveData.value off the main thread throws.
     */
    fun addDevice(deviceId: String, partnerId: String, type: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Raised before the try so that the finally block clears it on every path, whether
                // the call succeeds, fails or throws.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.addPartnerDevice(
                            AddDeviceRequest(
                                deviceId = deviceId,
                                partnerId = partnerId,
                                type = type
                            )
                        )
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful HTTP response with a null body posts no result at
                                // all.
                                response.body()?.run {
                                    // success is the server's own flag, so an HTTP 2xx reply with
                                    // success false still becomes a -1 result whose message comes
                                    // from ResponseHelper.
                                    if (success) {
                                        val isDecrypted = AesEncode.desEncrypt(result) is String
                                        _addDeviceCallback.value = AddDeviceResultCallback(
                                            0,
                                            "添加成功",
                                            deviceId
                                        )
                                    } else {
                                        _addDeviceCallback.value = AddDeviceResultCallback(
                                            -1,
                                            ResponseHelper.logResponseMessage(this, "HTTP RESPONSE"),
                                            deviceId
                                        )
                                    }
                                }
                            } else {
                                // A plain 401 status opens login and also posts -1 so the screen
                                // stops waiting; on any other status a null error body posts
                                // nothing.
                                if (response.code() == 401) {
                                    startLogin()
                                    _addDeviceCallback.value =
                                        AddDeviceResultCallback(-1, "请先登录", deviceId)

                                } else {
                                    // 没有返回body
                                    response.errorBody()?.run {
                                        // an error body that reports 401 also means a login is required
                                        if (ResponseHelper.streamMatches(this, "it", this@PartnerDeviceViewModel, this, "401")) {
                                            // The stored user_info decides whether login is
                                            // started: when it is non-empty the screen gets -1 and
                                            // login opens, and when it is empty only the -1 result
                                            // is posted.
                                            val userJson =
                                                DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(userJson)) {
                                                _addDeviceCallback.value =
                                                    AddDeviceResultCallback(-1, "请先登录", deviceId)
                                                startLogin()
                                            } else {
                                                _addDeviceCallback.value =
                                                    AddDeviceResultCallback(-1, "请先登录", deviceId)
                                            }
                                        } else {
                                            // Any other error body is turned into text by
                                            // stream2String and passed on as the failure message.
                                            _addDeviceCallback.value =
                                                AddDeviceResultCallback(-1, stream2String(this), deviceId)
                                        }
                                    }
                                }
                            }
                        }

                    }
                } catch (e: Throwable) {
                    // A host-resolution failure goes to errorMessage instead, so addDeviceCallback
                    // receives nothing for it; every other throwable becomes a -1 result carrying
                    // its message.
                    if (e.message.toString().contains("Unable to resolve host"))
                        errorMessage.value = e.message
                    else
                        _addDeviceCallback.value = AddDeviceResultCallback(-1, e.message, deviceId)
                } finally {
                    // Runs on Main on every path and hides the progress dialog after any result
                    // has been posted.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Because the value is never reset, each later call posts true again to active observers.
     */
    fun onRefresh(){
        _refreshCallback.value = true
    }
}
