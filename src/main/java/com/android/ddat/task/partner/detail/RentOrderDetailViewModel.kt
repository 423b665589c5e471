/*
 * Loads a rental order's detail and cancels its refund through TaskRepository, publishing the
 * detail through LiveData and loading and error state through the base class's showDialog and
 * errorMessage. Each method launches in viewModelScope, makes the request on Dispatchers.IO, then
 * switches back to Main before touching any LiveData. After a successful cancel, cancelRefundOrder
 * calls getRendOrderDetail with the same order number, so the shown detail is reloaded. An HTTP
 * 401, or an error body whose text contains "401", can lead to startLogin.
 */
package com.android.ddat.task.partner.detail

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.request.RentOrderDetailRequest
import com.android.ddat.taskexport.entity.RentOrderDetailResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RentOrderDetailViewModel : BaseViewModel() {
    /**
     * Created on first use and shared by both request methods.
     */
    private val mRepository by lazy {
        TaskRepository()
    }

    /**
     * Only getRendOrderDetail writes this, always on the main thread; views observe it through the
     * read-only rentOrderDetail.
     */
    private val _rentOrderDetail = MutableLiveData<RentOrderDetailResponse>()
    val rentOrderDetail: LiveData<RentOrderDetailResponse> = _rentOrderDetail
    /**
     * Shows the loading dialog, asks the server to cancel the refund for orderNo, and on success
     * reloads the detail; failures become a user-facing errorMessage.
     */
    fun cancelRefundOrder(orderNo: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Set before the request so the dialog is visible for its whole duration; the
                // finally block clears it on every path.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // 耗时任务 ，比如加载网络数据
                        val response = mRepository.cancelRefundRentOrder(RentOrderDetailRequest(orderNo))
                        // LiveData values must be set on the main thread, so the result is handled
                        // back on Main.
                        withContext(Dispatchers.Main) {
                            // 更新UI
                            if (response.isSuccessful) {
                                var result: BaseResponse? = null
                                response.body()?.let {
                                    result = it
                                    // The body's success flag, not the HTTP status, decides the
                                    // outcome; an HTTP 200 with success false goes to the else
                                    // branch and shows the server message.
                                    if (result?.success == true) {
                                        val data = AesEncode.desEncrypt(result?.result)
                                        if (data is String) {
                                        }
                                        // Starts a separate coroutine, so this one does not wait
                                        // for the reload before hiding the dialog.
                                        getRendOrderDetail(orderNo)
                                    } else {
                                        val respMessage = result?.let { ResponseHelper.logResponseMessage(it, "HTTP RESPONSE") }
                                        errorMessage.value = respMessage
                                    }
                                }
                            } else {
                                Log.d("HTTP RESPONSE", "--> Failed " + "Response_Code: ${response?.code()}")
                                // A 401 status opens login immediately, whatever is stored
                                // locally.
                                if (401 == response?.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response?.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // For other failing statuses the error body text is
                                        // searched; if it contains "401", startLogin is called
                                        // only when the stored user_info string is non-empty,
                                        // while both branches show the same message.
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    // 网络请求过程中遇到错误，或者协程已取消
                    if (ex.message.toString().contains("Unable to resolve host")) {
                        // Host-resolution failures are not sent to errorMessage; the message of
                        // every other throwable, including cancellation, is.
                        ex.message
                    } else {
                        errorMessage.value = ex.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Unlike cancelRefundOrder, shows no dialog and sets no errorMessage; its only visible effects
     * are a new rentOrderDetail value or a redirect to login.
     */
    fun getRendOrderDetail(orderId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Any throwable from the request is caught here and nothing is published for it.
                try {
                    withContext(Dispatchers.IO) {
                        // 耗时任务 ，比如加载网络数据
                        val response = mRepository.rentOrderDetail(RentOrderDetailRequest(orderId))
                        withContext(Dispatchers.Main) {
                            // 更新UI
                            if (response.isSuccessful) {
                                var result: BaseResponse? = null
                                response.body()?.let {
                                    result = it
                                    if (result?.success == true) {
                                        // parseResult turns the body into a
                                        // RentOrderDetailResponse, and whatever it returns is
                                        // assigned to the LiveData.
                                        val data = result?.let { ResponseHelper.parseResult<RentOrderDetailResponse>(it) }
                                        _rentOrderDetail.value = data
                                    } else {
                                        // A non-success body is only logged and leaves the current
                                        // detail unchanged.
                                        result?.let { ResponseHelper.logResponse(it, "HTTP RESPONSE") }
                                    }
                                }
                            } else {
                                Log.d("HTTP RESPONSE", "--> Failed " + "Response_Code: ${response?.code()}")
                                if (401 == response?.code()) {
                                    startLogin()
                                } else {
                                    response?.errorBody()?.let {
                                        if (stream2String(it).contains("401")) {
                                            // Login is opened only when user_info is stored;
                                            // otherwise a 401 in the error body is ignored.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    // 网络请求过程中遇到错误，或者协程已取消
                    if (ex.message.toString().contains("Unable to resolve host"))
                        ex.message
                    else ex.message
                }
            }
        }
    }

}
