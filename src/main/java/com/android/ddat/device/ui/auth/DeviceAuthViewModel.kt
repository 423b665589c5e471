/*
 * Runs the device authorization screen's network work and publishes results through LiveData. An
 * auth code is requested for a device number and exposed as a parsed response. Submitting an
 * authorization takes two steps: the local picture is uploaded as multipart, and the returned
 * picture URL is then sent with the device number. A success marks the stored device record as in
 * authorization through the routed database service. The inherited showDialog and errorMessage
 * frame every request, and an HTTP 401 or an error body whose code is "401" leads to startLogin.
 */
package com.android.ddat.device.ui.auth

import android.content.Context
import android.text.TextUtils
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.device.R
import com.android.ddat.device.api.DeviceRepository
import com.android.ddat.device.api.request.DeviceAuthCodeRequest
import com.android.ddat.device.api.request.DeviceAuthCodeResponse
import com.android.ddat.device.api.request.DeviceAuthRequest
import com.android.ddat.device.export.db.IDeviceDBManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.HttpURLConnection

class DeviceAuthViewModel : BaseViewModel() {

    /**
     * Created on first use and then shared by every request in this view model.
     */
    private val mRepository: DeviceRepository by lazy { DeviceRepository() }

    /**
     * Set to true only when the submit body reports success. Set to false when the upload throws,
     * when the upload gives no picture URL, or when the submit request throws.
     */
    private val _submitResult = MutableLiveData<Boolean>()
    val submitResultLiveData: LiveData<Boolean> = _submitResult

    /**
     * Nullable because of the safe cast below: if parseResult returns anything other than a
     * DeviceAuthCodeResponse, null is posted to observers.
     */
    private val _deviceAuthCodeResponse = MutableLiveData<DeviceAuthCodeResponse?>()
    val deviceAuthCodeResponse: LiveData<DeviceAuthCodeResponse?> = _deviceAuthCodeResponse

    /**
     * Runs on Dispatchers.Default and returns whatever the repository returns. Exceptions are not
     * caught here, so they reach the try in submitAuth.
     */
    private suspend fun uploadFile(filePath: String) = withContext(Dispatchers.Default) {
        val file = File(filePath)
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        val multipartBody = MultipartBody.Builder()
            .addFormDataPart("file", file.name, requestBody)
            .setType(MultipartBody.FORM)
            .build()

        // The builder holds only the single "file" part added above, so index 0 is that part. The
        // repository receives this part, not the whole multipart body.
        val part = multipartBody.parts[0]
        mRepository.uploadFile(part)
    }


    /**
     * 获取设备授权码
     */
    fun getAuthCode(deviceNumber: String) {
        val request = DeviceAuthCodeRequest(deviceNumber)
        // viewModelScope starts on the main dispatcher. The network call switches to IO, and each
        // LiveData value is set back on Main, because setValue must run on the main thread.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val mResponse = mRepository.getDeviceAuthCode(request)

                        withContext(Dispatchers.Main) {
                            // If the call succeeds but the body is null, nothing is published, and
                            // only the finally block hides the dialog.
                            if (mResponse.isSuccessful) {
                                mResponse.body()?.let { body ->

                                    if (body.success) {
                                        val result = ResponseHelper.parseResult(
                                            body,
                                            DeviceAuthCodeResponse::class.java
                                        ) as? DeviceAuthCodeResponse
                                        _deviceAuthCodeResponse.value = result
                                    } else {

                                        ResponseHelper.logResponse(body, "HTTP RESPONSE")

                                        showDialog.value = false

                                    }
                                }

                            } else {
                                val code = mResponse.code()
                                // An HTTP 401 status sends the user to login without reading the
                                // error body.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == mResponse.code()) {
                                    startLogin()
                                    showDialog.value = false
                                } else {
                                    mResponse.errorBody()?.let {
                                        // If the error body is not a JSON object, parseJSONObject
                                        // gives null, so responseCode is null and the non-401
                                        // branch runs. If the body is an object without "code",
                                        // getString throws, and the catch below sets errorMessage.
                                        val responseCode =
                                            stream2String(it).parseJSONObject()?.getString("code")
                                        if ("401" == responseCode) {
                                            // An empty stored "user_info" (the default) only hides
                                            // the dialog. Login starts only when user info exists.
                                            val userInfo = DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(userInfo)) {
                                                showDialog.value = false
                                                startLogin()
                                            } else {
                                                showDialog.value = false
                                            }
                                        } else {
                                            stream2String(it)
                                            showDialog.value = false
                                        }
                                    }
                                }

                            }

                        }
                    }
                } catch (e: Throwable) {

                    // Set for every throwable. When the message is null, the exception's toString
                    // is used instead.
                    errorMessage.value = e.message ?: e.toString()
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        e.message
                        showDialog.value = false
                    }

                } finally {
                    // Runs after success, failure and exceptions alike, so the dialog always ends
                    // hidden when getAuthCode finishes.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * 上传图片授权
     */
    fun submitAuth(deviceNumber: String, pictureLocalPath: String, context: Context) {
        // No picture path means no network call. Only the resource message is shown, and
        // submitResult is left unchanged.
        if (pictureLocalPath.isEmpty()) {
            // 提示拍照
            errorMessage.value = context.getString(R.string.device_please_take_photos)
            return
        }

        viewModelScope.launch {
            // Runs on the main dispatcher of viewModelScope, so showDialog can be set directly
            // here.
            showDialog.value = true

            // An exception from the upload is caught here and ends the submit as a failure.
            val response = try {
                uploadFile(pictureLocalPath)
            } catch (e: Throwable) {
                errorMessage.value = e.message ?: e.toString()
                _submitResult.value = false
                showDialog.value = false
                return@launch
            }

            // 使用 body() 方法不直接处理json字符串
            val pictureUrl = response.body()?.result ?: ""
            if (!response.isSuccessful || pictureUrl.isEmpty()) {
                _submitResult.value = false
                showDialog.value = false
                return@launch
            }

            val request = DeviceAuthRequest(deviceNumber, "random", pictureUrl)
            // Starts a separate coroutine for the submit request. The upload coroutine ends right
            // after launching it, and this one shows the dialog again.
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val mResponse = mRepository.submitAuthDevice(request)

                            withContext(Dispatchers.Main) {
                                if (mResponse.isSuccessful) {
                                    mResponse.body()?.let { body ->

                                        if (body.success) {
                                            val result = AesEncode.desEncrypt(body.result)

                                            if (result is String) {
                                            }
                                            // Looks up the IDeviceDBManager implementation through
                                            // DRouter. If no record exists for deviceNumber,
                                            // nothing is written, but submitResult is still set to
                                            // true.
                                            val instance =
                                                DRouter.build(IDeviceDBManager::class.java).getService()
                                            instance.getById(deviceNumber)?.apply {
                                                // Marks the local record as "in_auth" and writes it
                                                // back through insert on the same service.
                                                serverAuthState = "in_auth"
                                                instance.insert(this)
                                            }
                                            _submitResult.value = true
                                            showDialog.value = false

                                        } else {

                                            ResponseHelper.logResponse(body, "HTTP RESPONSE")

                                            showDialog.value = false

                                        }
                                    }

                                } else {
                                    // From here on, status and error-body handling follow the same
                                    // rules as getAuthCode: a 401 status or a body code of "401"
                                    // with stored user info starts login.
                                    val code = mResponse.code()
                                    if (HttpURLConnection.HTTP_UNAUTHORIZED == mResponse.code()) {
                                        startLogin()
                                        showDialog.value = false
                                    } else {
                                        mResponse.errorBody()?.let {
                                            val responseCode =
                                                stream2String(it).parseJSONObject()?.getString("code")
                                            if ("401" == responseCode) {
                                                val userInfo = DataStoreUtils.readStringData("user_info", "")
                                                if (!TextUtils.isEmpty(userInfo)) {
                                                    showDialog.value = false
                                                    startLogin()
                                                } else {
                                                    showDialog.value = false
                                                }
                                            } else {
                                                stream2String(it)
                                                showDialog.value = false
                                            }
                                        }
                                    }

                                }

                            }
                        }
                    } catch (e: Throwable) {

                        // Any exception from the submit request reports failure. Unlike
                        // getAuthCode, this catch does not set errorMessage.
                        _submitResult.value = false
                        if (e.message.toString().contains("Unable to resolve host")) {
                            e.message
                        } else {
                            e.message
                            showDialog.value = false
                        }

                    } finally {
                        // Hides the dialog on every exit from the submit coroutine, whether it
                        // returned normally or threw.
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * 更新设备鉴权状态
     */
    fun updateDeviceAuthState(deviceEntity: DeviceEntity?, devAhtction: Int?) {
        // A null entity returns at once, with no database access.
        deviceEntity ?: return

        // Only 1 maps to "pass_auth". A null flag, 0, or 2 all give "no_auth".
        deviceEntity.authenticationStatus = when (devAhtction) {
            1 -> "pass_auth"
            else -> "no_auth"
        }
        // The changed authenticationStatus is saved through the routed service's insert.
        // serverAuthState is not touched here.
        val instance = DRouter.build(IDeviceDBManager::class.java).getService()
        instance.insert(deviceEntity)

    }
}

/**
 * The error body as a JSON object; null when it is no JSON object.
 */
private fun String.parseJSONObject(): org.json.JSONObject? =
    runCatching { org.json.JSONObject(this) }.getOrNull()
