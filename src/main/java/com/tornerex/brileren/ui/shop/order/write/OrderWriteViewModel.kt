/*
 * Drives an order-writing screen: it loads a goods detail and the user's address list, and submits
 * a goods conversion. Results are published through LiveData fields that the screen observes. Each
 * public call sets showDialog, runs its repository request on the IO dispatcher, then switches to
 * Main to pass the Retrofit Response to a matching private handler. The handler posts either the
 * parsed data or an error text, and a 401 signal leads to startLogin with a login prompt. The
 * dialog flag is cleared in finally whether the call returned or threw.
 */
package com.tornerex.brileren.ui.shop.order.write

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.request.GoodsConversionRequest
import com.tornerex.brileren.data.bean.request.GoodsIdRequest
import com.tornerex.brileren.data.bean.response.AddressResponse
import com.tornerex.brileren.data.bean.response.GoodsDetailResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import retrofit2.Response

class OrderWriteViewModel : BaseViewModel() {

    /**
     * Built lazily, so the repository is created on the first request and then reused by all three
     * calls.
     */
    private val mRepository: OrderWriteRepository by lazy {
        OrderWriteRepository()
    }

    /**
     * Can be set to null when the parsed result is not a GoodsDetailResponse, because the handler
     * uses a safe cast.
     */
    var goodsDetail: MutableLiveData<GoodsDetailResponse> = MutableLiveData()

    var addressList: MutableLiveData<List<AddressResponse>> = MutableLiveData()

    /**
     * Set only for a successful response whose body has success true, holding the result after
     * AesEncode.desEncrypt.
     */
    var paySuccess: MutableLiveData<String> = MutableLiveData()

    fun addressList(req: CurrentLoginUserIdRequestBody) {
        // When offline, this posts the network-failure message and returns before launching, so
        // showDialog is never raised for this call.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        viewModelScope.launch {
            showDialog.value = true
            try {
                // The request runs off the main thread, and only the handler call is moved back to
                // Main.
                withContext(Dispatchers.IO) {
                    val response = mRepository.addressList(req)
                    // LiveData values are set on the main thread
                    withContext(Dispatchers.Main) {
                        handleAddressListResponse(response)
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable from the request or the handler, including host-resolution
                // failures, is posted as its message, which may be null.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // Runs after success, error or cancellation, so the dialog cannot stay shown.
                showDialog.value = false
            }
        }
    }


    fun goodsConversion(req: GoodsConversionRequest) {
        viewModelScope.launch {
            showDialog.value = true
            try {
                withContext(Dispatchers.IO) {
                    val response = mRepository.goodsConversion(req)
                    withContext(Dispatchers.Main) {
                        handleGoodsConversionResponse(response)
                    }
                }
            } catch (e: Throwable) {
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

    /**
     * Gives priority to the HTTP status, then to the body's success flag. A successful HTTP
     * response with a null body posts nothing.
     */
    private fun handleGoodsConversionResponse(response: Response<*>) {
        if (response.isSuccessful) {
            val body = response.body() as BaseResponse?
            body?.let {
                if (it.success) {
                    paySuccess.value = AesEncode.desEncrypt(it.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            // An actual 401 status always calls startLogin, whatever is stored locally.
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                // Any other failure reads the error body as text and treats any occurrence of
                // "401" as a login failure. For example, a 500 whose body mentions 401 takes the
                // login branch.
                response.errorBody()?.let {
                    val errorText = stream2String(it)
                    if (errorText.contains("401")) {
                        // startLogin is called only when a non-empty user_info string is stored.
                        // Otherwise just the login prompt is shown.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info",""))) {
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


    /**
     * This handler never checks response.code(). A 401 is detected only from the error body text.
     */
    private fun handleAddressListResponse(response: Response<*>) {
        if (response.isSuccessful) {
            val body =
                response.body() as BaseResponse?
            body?.let {
                if (it.success) {
                    // Converts the body's result into a list of AddressResponse. The string
                    // argument is passed unchanged.
                    val resultList =
                        ResponseHelper.parseResultList(
                            body,
                            AddressResponse::class.java,
                            "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                        )
                    addressList.value = resultList
                } else {
                    // toString turns a null message into the text "null".
                    errorMessage.value = it.message.toString()
                }
            }
        } else {
            response.errorBody()?.let {
                val errorText = stream2String(it)
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info",""))) {
                        // startLogin is called only when user_info is stored, but the login prompt
                        // is posted in both cases.
                        startLogin()
                    }
                    errorMessage.value = "请先登录"

                } else {
                    errorMessage.value = errorText
                }
            }
        }

    }

    /**
     * Same launch, IO and Main pattern as goodsConversion, without a connectivity check first.
     */
    fun goodsDetail(req: GoodsIdRequest) {
        viewModelScope.launch {
            showDialog.value = true
            try {
                withContext(Dispatchers.IO) {
                    val response = mRepository.goodsDetail(req)
                    withContext(Dispatchers.Main) {
                        handleGoodsDetailResponse(response)
                    }
                }
            } catch (e: Throwable) {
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


    /**
     * Mirrors handleGoodsConversionResponse, but parses a single object instead of decrypting the
     * result.
     */
    private fun handleGoodsDetailResponse(response: Response<*>) {
        if (response.isSuccessful) {
            val body =
                response.body() as BaseResponse?
            body?.let {
                if (it.success) {
                    // With as?, a parse result of another type gives null instead of throwing.
                    val goodsDetailResponse: GoodsDetailResponse? =
                        ResponseHelper.parseResult(body, GoodsDetailResponse::class.java) as? GoodsDetailResponse
                    goodsDetail.value = goodsDetailResponse
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let {
                    val errorText = stream2String(it)
                    if (errorText.contains("401")) {
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info",""))) {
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
