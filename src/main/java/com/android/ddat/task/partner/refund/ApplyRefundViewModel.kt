/*
 * Validates a refund amount typed by the user against the order's original price, and submits a
 * refund request for a rent order. checkRefundPrice only validates: on bad input it posts an error
 * and pushes the original price to inputPriceCheckCallback, so the view can reset the field.
 * refundOrder repeats the same checks and converts the amount to cents. It then calls the
 * repository on the IO dispatcher and switches back to Main to publish either applyRefundSuccess
 * or an error message. Both methods set LiveData values directly, so they must be called on the
 * main thread.
 */
package com.android.ddat.task.partner.refund

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.request.ApplyRefundRentOrderRequest
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.math.BigDecimal
import java.net.HttpURLConnection

class ApplyRefundViewModel : BaseViewModel() {

    /**
     * Created on the first refund request, so a view model that only validates never builds the
     * repository.
     */
    private val mRepository by lazy {
        TaskRepository()
    }
    /**
     * Set to true only when the server reports success; this class never sets it to false.
     */
    private val _applyRefundSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val applyRefundSuccess: LiveData<Boolean> = _applyRefundSuccess

    /**
     * Carries the original price back to the view whenever the typed amount is rejected.
     */
    private val _inputPriceCheckCallback = MutableLiveData<String>()
    val inputPriceCheckCallback: LiveData<String> = _inputPriceCheckCallback

    /**
     * Accepts amounts where 0 < input <= originPrice. For example, with originPrice "50", input
     * "50" passes silently, while "50.01", "0" or "abc" each post the error and emit "50".
     */
    fun checkRefundPrice(inputPrice: String, originPrice: String) {
        if (inputPrice.isEmpty() || inputPrice.toBigDecimalOrNull() == null) {
            errorMessage.value = "请正确填写退款金额"
            _inputPriceCheckCallback.value = originPrice
            return
        }
        val decimal = BigDecimal(inputPrice)
        if (decimal > BigDecimal(originPrice)) {
            errorMessage.value = "请正确填写退款金额"
            _inputPriceCheckCallback.value = originPrice
            return
        }

        if (decimal <= BigDecimal("0")) {
            errorMessage.value = "请正确填写退款金额"
            _inputPriceCheckCallback.value = originPrice
        }
    }

    fun refundOrder(
        orderNo: String, inputPrice: String, originPrice: String, reason: String
    ) {

        // Same rules as checkRefundPrice, but a rejection only posts the error and never resets
        // the field.
        if (inputPrice.isEmpty() || inputPrice.toBigDecimalOrNull() == null) {
            errorMessage.value = "请正确填写退款金额"
            return
        }
        val decimal = BigDecimal(inputPrice)
        if (decimal > BigDecimal(originPrice)) {
            errorMessage.value = "请正确填写退款金额"
            return
        }

        if (decimal <= BigDecimal("0")) {
            errorMessage.value = "请正确填写退款金额"
            return
        }
        // Converts the amount to whole cents, dropping any fraction beyond two decimal places:
        // "12.345" becomes 1234.5 and then 1234.
        val cent = decimal.multiply(BigDecimal("100")).toInt().toString()


        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    // The network call runs on IO, and the nested Main switch is needed because
                    // LiveData.value may only be set on the main thread.
                    withContext(Dispatchers.IO) {
                        val request = ApplyRefundRentOrderRequest(
                            cent, orderNo, reason
                        )
                        val response: Response<BaseResponse> = mRepository.refundRentOrder(request)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val body = response.body()
                                body?.let {
                                    // A 2xx response can still carry a business failure flagged by
                                    // success being false.
                                    if (it.success) {
                                        AesEncode.desEncrypt(it.result)
                                        _applyRefundSuccess.value = true
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                response.code()
                                // An HTTP 401 status code sends the user to login directly.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {

                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // Other error bodies are searched for the text 401. Login
                                        // is started only when the stored user_info string is
                                        // non-empty; otherwise only the message is shown.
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
                } catch (e: Throwable) {
                    // host lookup failures are not reported to the user
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        // Any other exception thrown inside the try block, on either dispatcher,
                        // shows its raw message.
                        errorMessage.value = e.message
                    }
                }
            }
        }
    }
}
