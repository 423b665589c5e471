/*
 * Drives a rent-order screen: it loads product details for a scanned code, checks a device number,
 * and submits a rent order. Each public method launches a coroutine on the main dispatcher, runs
 * the repository request on the IO dispatcher, then switches back to the main dispatcher to
 * publish the result through LiveData. The stored product detail is shared state, because
 * createRentOrder reads its id, so getRendDeviceInfo should succeed before an order is created.
 * Failures from checkEquipment and createRentOrder go to errorMessage, detail failures go to
 * rentProductDetailError, and 401 responses can open the login flow through startLogin.
 */
package com.android.ddat.task.rent

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.request.CreateRentOrderRequest
import com.android.ddat.task.entity.request.DeviceCheckRequest
import com.android.ddat.task.entity.request.RentProductDetailRequest
import com.android.ddat.task.entity.response.CreateRentOrderResponse
import com.android.ddat.task.entity.response.RentProductDetailResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

class CreateRentOrderViewModel : BaseViewModel() {

    /**
     * Created on first use by lazy, then reused by all three requests for the life of the view
     * model.
     */
    private val mRepository: TaskRepository by lazy {
        TaskRepository()
    }

    /**
     * Besides feeding the screen, this holds the id that createRentOrder sends. It stays null
     * until a detail load succeeds, and it is set to null when the body cannot be cast, because
     * `as?` yields null.
     */
    private val _rentProductDetail = MutableLiveData<RentProductDetailResponse>()
    val rentProductDetail: LiveData<RentProductDetailResponse> = _rentProductDetail

    /**
     * Detail-load failures go here rather than to errorMessage, so the screen can react to them
     * separately.
     */
    private val _rentProductDetailError = MutableLiveData<String>()
    val rentProductDetailError: LiveData<String> = _rentProductDetailError

    private val _createRentOrderResponse = MutableLiveData<CreateRentOrderResponse>()
    val createRentOrderResponse: LiveData<CreateRentOrderResponse> = _createRentOrderResponse

    fun checkEquipment(deviceNumber: String) {
        // An empty number returns silently with no request and no message, unlike createRentOrder,
        // which shows a prompt.
        if (deviceNumber.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    val request = DeviceCheckRequest(deviceNumber)
                    val response = mRepository.checkEquipment(request)
                    // The switch back to Main is needed because LiveData's value setter must be
                    // called on the main thread.
                    withContext(Dispatchers.Main) {
                        // isSuccessful only covers HTTP 2xx. The body's own success flag then
                        // separates a business failure, whose message is logged and shown, from a
                        // real success.
                        if (response.isSuccessful) {
                            val result = response.body()
                            result?.let {
                                if (it.success) {
                                    // 成功
                                    val res = ResponseHelper.parseResult(it, CreateRentOrderResponse::class.java) as? CreateRentOrderResponse
                                } else {
                                    // 失败
                                    errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                }
                            }
                        } else {
                            val errorCode = response.code()
                            // A plain HTTP 401 always opens the login flow and shows the log-in
                            // prompt, whether or not user data is stored.
                            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    // This handles other status codes whose error text mentions
                                    // 401. For example, a 500 whose body contains "401" shows the
                                    // log-in prompt. The login flow opens only when the stored
                                    // user_info string is non-empty.
                                    if (errorText.contains("401")) {
                                        if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = "请先登录"
                                            startLogin()
                                        }
                                    } else {
                                        // Any other error body is shown as its raw text.
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // When e.message is null, toString() gives "null". The check then fails without
                // throwing, and the else branch posts a null message.
                if (e.message.toString().contains("Unable to resolve host")) {
                    // unresolvable host: no message is shown
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    fun createRentOrder(deviceNumber: String, qr: String) {
        if (deviceNumber.isEmpty()) {
            // A missing device number is reported before any request is made or the loading dialog
            // is shown.
            errorMessage.value = "请输入设备编号"
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            // Set before the request and cleared in the finally block, so the dialog is hidden
            // after success, failure, an exception or cancellation.
            showDialog.value = true
            try {
                withContext(Dispatchers.IO) {
                    // Without a loaded product detail, the id falls back to "". For example,
                    // calling this before getRendDeviceInfo succeeds sends an empty product id
                    // along with the qr and device number.
                    val request = CreateRentOrderRequest(qr, _rentProductDetail.value?.id ?: "", deviceNumber)
                    val response = mRepository.createRentOrder(request)
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            val result = response.body()
                            result?.let {
                                if (it.success) {
                                    // 成功
                                    val res = ResponseHelper.parseResult(it, CreateRentOrderResponse::class.java) as? CreateRentOrderResponse
                                    // Observers can receive null here if the parsed result is not
                                    // a CreateRentOrderResponse.
                                    _createRentOrderResponse.value = res
                                } else {
                                    // 失败
                                    errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                }
                            }
                        } else {
                            val errorCode = response.code()
                            // This uses the same 401 and error-body handling as checkEquipment,
                            // and its messages also go to errorMessage.
                            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    if (errorText.contains("401")) {
                                        if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = "请先登录"
                                            startLogin()
                                        }
                                    } else {
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    // unresolvable host: no message is shown
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                showDialog.value = false
            }
        }
    }

    /**
     * This sets no loading dialog. Every outcome lands either in rentProductDetail on success or
     * in rentProductDetailError, and never in errorMessage.
     */
    fun getRendDeviceInfo(qr: String) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    val request = RentProductDetailRequest(qr)
                    val response = mRepository.rentProductDetail(request)
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            val result = response.body()
                            result?.let {
                                if (it.success) {
                                    // 成功
                                    val res = ResponseHelper.parseResult(it, RentProductDetailResponse::class.java) as? RentProductDetailResponse
                                    // Storing the detail here is what later supplies the product
                                    // id to createRentOrder.
                                    _rentProductDetail.value = res
                                } else {
                                    // 失败
                                    _rentProductDetailError.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                }
                            }
                        } else {
                            val errorCode = response.code()
                            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                startLogin()
                                // The login flow starts, but the prompt goes to the detail-error
                                // stream, so the screen has to observe that stream to show it.
                                _rentProductDetailError.value = "请先登录"
                            } else {
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    if (errorText.contains("401")) {
                                        // Both branches post the same prompt. The stored user_info
                                        // only decides whether the login flow is started.
                                        if (TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                            _rentProductDetailError.value = "请先登录"
                                        } else {
                                            _rentProductDetailError.value = "请先登录"
                                            startLogin()
                                        }
                                    } else {
                                        _rentProductDetailError.value = errorText
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                if (e.message.toString().contains("Unable to resolve host")) {
                    // unresolvable host: shown too, or the loading view would stay
                    _rentProductDetailError.value = e.message
                } else {
                    _rentProductDetailError.value = e.message
                }
            }
        }
    }
}
