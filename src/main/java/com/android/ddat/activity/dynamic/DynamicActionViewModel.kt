/*
 * Changes who can see a dynamic item, or deletes one, by calling the server, and reports each
 * outcome through LiveData. Both visibility methods build a request with a fixed numeric flag and
 * pass it to one private routine; deleteDynamic repeats the same steps inline with a different
 * repository call. Each run sets showDialog on the main thread, calls the repository on the IO
 * dispatcher, switches back to Main to inspect the HTTP response, and clears showDialog in
 * finally. Success posts a callback object carrying the item id; business failures, 401 responses
 * and thrown errors are written to errorMessage instead.
 */
package com.android.ddat.activity.dynamic

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.callback.DynamicActionCallback
import com.android.ddat.activity.callback.DynamicActionDeleteCallback
import com.android.ddat.activity.request.DynamicEveryoneEeeRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DynamicActionViewModel : BaseViewModel() {
    /**
     * Built on first use and shared by the visibility and delete requests, so one repository
     * instance serves the whole ViewModel.
     */
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }

    /**
     * Runs one visibility change for req and, on success, publishes req's id and flag through
     * dynamicActionCallback. It is reached only through setDynamicPublic and setDynamicPrivate.
     */
    private fun dynamicEveryoneEee(req: DynamicEveryoneEeeRequest) {
        viewModelScope.launch {
            //switchMain 切换协程上下文
            withContext(Dispatchers.Main) {
                // Set before the try so the finally block below pairs with it on every path,
                // including exceptions.
                showDialog.value = true
                try {
                    // Only the repository call runs on IO; the nested switch back to Main keeps
                    // the later showDialog and errorMessage assignments on the main thread.
                    withContext(Dispatchers.IO) {
                        //获取协程上下文后运行请求接口，获得 ResponseData
                        val it = mRepo.dynamicEveryoneEee(req)
                        withContext(Dispatchers.Main) {
                            //判断是否成功请求并依据结果二次封装
                            if (it.isSuccessful) {
                                val response = it.body()
                                // A successful HTTP status with a null body posts nothing and sets
                                // no error; only the dialog is cleared.
                                response?.let { res ->
                                    if (res.success) {
                                        //请求成功，收集数据
                                        AesEncode.desEncrypt(res.result)
                                        // The callback echoes the request rather than the
                                        // response. For example, setDynamicPrivate("42") posts a
                                        // callback built from "42" and 2.
                                        val callback = DynamicActionCallback(req.id, req.isEveryoneSee)
                                        // postValue delivers later on the main thread, and if
                                        // several values are posted before delivery, observers get
                                        // only the last one.
                                        _dynamicActionCallback.postValue(callback)
                                    } else {
                                        //请求失败，解析ResponseCode返回响应信息
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(res, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                it.code()
                                // An HTTP 401 status always starts the login flow and sets the
                                // login prompt message, without reading the error body.
                                if (401 == it.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    // For other failing statuses a null error body leaves
                                    // errorMessage unchanged.
                                    it.errorBody()?.let { body ->
                                        if (ResponseHelper.streamMatches(
                                                body, "it", this@DynamicActionViewModel, body, "401"
                                            )
                                        ) {
                                            // When streamMatches reports a match, login is started
                                            // only if a non-empty "user_info" string is stored;
                                            // either way the same prompt message is shown.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // Any other failing body is turned into text and shown
                                            // as the error message.
                                            errorMessage.value = stream2String(body)
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any Throwable from the request or the response handling lands here, and its
                    // message, which may be null, becomes errorMessage.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Clears the loading dialog whether the call succeeded, failed or threw.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Wraps dynamicId in an IdRequest and calls dynamicRemove, with the same dialog, 401 and
     * error-body handling as dynamicEveryoneEee.
     */
    fun deleteDynamic(dynamicId: String) {
        val req = IdRequest(dynamicId)
        viewModelScope.launch {
            //switchMain 切换协程上下文
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        //获取协程上下文后运行请求接口，获得 ResponseData
                        val it = mRepo.dynamicRemove(req)
                        withContext(Dispatchers.Main) {
                            //判断是否成功请求并依据结果二次封装
                            if (it.isSuccessful) {
                                val response = it.body()
                                response?.let { res ->
                                    if (res.success) {
                                        //请求成功，收集数据
                                        AesEncode.desEncrypt(res.result)
                                        // The posted id is the argument passed in, so observers
                                        // can drop that item without reading the response.
                                        _dynamicActionDeleteCallback.postValue(
                                            DynamicActionDeleteCallback(
                                                dynamicId
                                            ))
                                    } else {
                                        //请求失败，解析ResponseCode返回响应信息
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(res, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // Same 401 rule as the visibility request: start login and show
                                // the prompt message.
                                it.code()
                                if (401 == it.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    it.errorBody()?.let { body ->
                                        if (ResponseHelper.streamMatches(
                                                body, "it", this@DynamicActionViewModel, body, "401"
                                            )
                                        ) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            // A non-matching error body is shown as text, as in
                                            // the visibility request.
                                            errorMessage.value = stream2String(body)
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Network and parsing failures end here, and the exception message is shown.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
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
     * Written only by deleteDynamic, and exposed read-only below so observers cannot post to it.
     */
    private val _dynamicActionDeleteCallback = MutableLiveData<DynamicActionDeleteCallback>()
    val dynamicActionDeleteCallback: LiveData<DynamicActionDeleteCallback> =
        _dynamicActionDeleteCallback

    /**
     * Written only by dynamicEveryoneEee, with a read-only view for observers.
     */
    private val _dynamicActionCallback = MutableLiveData<DynamicActionCallback>()
    val dynamicActionCallback: LiveData<DynamicActionCallback> = _dynamicActionCallback

    fun setDynamicPublic(dynamicId: String) {
        // Sends flag 1 for dynamicId; the result arrives through dynamicActionCallback.
        val req = DynamicEveryoneEeeRequest(dynamicId, 1)
        dynamicEveryoneEee(req)
    }

    fun setDynamicPrivate(dynamicId: String) {
        // Sends flag 2 through the same routine, so success and error handling match
        // setDynamicPublic.
        val req = DynamicEveryoneEeeRequest(dynamicId, 2)
        dynamicEveryoneEee(req)
    }
}
