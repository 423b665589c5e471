/*
 * Runs the address requests for listing, adding, editing, removing and editing an order's address
 * through AddressRepository, and publishes each outcome to LiveData for the UI to observe. Each
 * public method launches a coroutine in viewModelScope that calls a private suspend function. That
 * function turns on the inherited showDialog flag, makes the repository call on the IO dispatcher,
 * then switches back to Main and hands the Retrofit Response to a handle function. The handle
 * function posts either the matching success LiveData or the inherited errorMessage, and calls
 * startLogin for unauthenticated responses.
 */
package com.tornerex.brileren.ui.shop.address

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AddressAddRequest
import com.tornerex.brileren.data.bean.request.AddressEditRequest
import com.tornerex.brileren.data.bean.request.AddressRemoveRequest
import com.tornerex.brileren.data.bean.request.CurrentLoginUserIdRequestBody
import com.tornerex.brileren.data.bean.request.OrderAddressEditRequest
import com.tornerex.brileren.data.bean.response.AddressResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class AddressViewModel : BaseViewModel() {
    /**
     * Created on the first request; every private suspend function calls it from inside the IO
     * context.
     */
    internal val mRepository by lazy { AddressRepository() }
    /**
     * Holds the list from the last successful listing. A failed listing leaves the previous value
     * in place, because errors go to errorMessage instead.
     */
    var addressList = MutableLiveData<List<AddressResponse>>()
    /**
     * This field and the three below it each carry the decrypted result string from their matching
     * successful request. Only the handle functions set them, and only on the main thread.
     */
    var addressAddSuccess = MutableLiveData<String>()
    var addressEditSuccess = MutableLiveData<String>()
    var addressRemoveSuccess = MutableLiveData<String>()
    var orderAddressEditSuccess = MutableLiveData<String>()

    /**
     * Launches without the connectivity check that addressList makes, so a missing connection
     * shows up only through whatever the request throws or returns.
     */
    fun addAddress(req: AddressAddRequest) {
        viewModelScope.launch {
            addAddressWithDialog(true, req)
        }
    }

    /**
     * Listing checks the network first. With no connection it posts the fixed message to
     * noNetworkMessage and sends no request, so showDialog is never turned on.
     */
    fun addressList(req: CurrentLoginUserIdRequestBody) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                addressListWithDialog(true, req)
            }
        }
    }

    /**
     * The other four private suspend functions follow the same pattern. The dialog flag is set
     * before the request, and any Throwable from the request or from the handler is caught and its
     * message posted to errorMessage.
     */
    private suspend fun addressListWithDialog(isShowDialog: Boolean, request: CurrentLoginUserIdRequestBody) {
        if (isShowDialog) {
            showDialog.value = true
        }
        try {
            // 在IO线程请求，再切回主线程处理返回结果
            withContext(Dispatchers.IO) {
                // The repository call runs on the IO dispatcher so the network read does not block
                // the main thread.
                val response = mRepository.addressList(request)
                // The switch back is required because the handlers set LiveData.value, which
                // throws if called off the main thread.
                withContext(Dispatchers.Main) {
                    handleAddressListResponse(response)
                }
            }
        } catch (e: Throwable) {
            // Both branches post e.message unchanged, which is null when the throwable carries no
            // message.
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            // The finally block runs after success, after a handled error and after a caught
            // throwable, so the flag set at the start is always cleared. Every caller here passes
            // true.
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }

    fun editAddress(req: AddressEditRequest) {
        viewModelScope.launch {
            editAddressWithDialog(true, req)
        }
    }

    fun orderAddressEdit(req: OrderAddressEditRequest) {
        viewModelScope.launch {
            orderAddressEditWithDialog(true, req)
        }
    }

    fun removeAddress(req: AddressRemoveRequest) {
        viewModelScope.launch {
            removeAddressWithDialog(true, req)
        }
    }

    /**
     * Same dialog, IO-then-Main and catch steps as addressListWithDialog, using the add request
     * and handleAddAddressResponse.
     */
    private suspend fun addAddressWithDialog(isShowDialog: Boolean, request: AddressAddRequest) {
        if (isShowDialog) {
            showDialog.value = true
        }
        try {
            // 在IO线程请求，再切回主线程处理返回结果
            withContext(Dispatchers.IO) {
                val response = mRepository.addAddress(request)
                withContext(Dispatchers.Main) {
                    handleAddAddressResponse(response)
                }
            }
        } catch (e: Throwable) {
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }

    /**
     * Same steps as addressListWithDialog, using the edit request and handleEditAddressResponse.
     */
    private suspend fun editAddressWithDialog(isShowDialog: Boolean, request: AddressEditRequest) {
        if (isShowDialog) {
            showDialog.value = true
        }
        try {
            // 在IO线程请求，再切回主线程处理返回结果
            withContext(Dispatchers.IO) {
                val response = mRepository.editAddress(request)
                withContext(Dispatchers.Main) {
                    handleEditAddressResponse(response)
                }
            }
        } catch (e: Throwable) {
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }

    /**
     * Same steps as addressListWithDialog, using the order-address request and
     * handleOrderAddressEditResponse.
     */
    private suspend fun orderAddressEditWithDialog(
        isShowDialog: Boolean,
        request: OrderAddressEditRequest
    ) {
        if (isShowDialog) {
            showDialog.value = true
        }
        try {
            // 在IO线程请求，再切回主线程处理返回结果
            withContext(Dispatchers.IO) {
                val response = mRepository.orderAddressEdit(request)
                withContext(Dispatchers.Main) {
                    handleOrderAddressEditResponse(response)
                }
            }
        } catch (e: Throwable) {
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }

    /**
     * Same steps as addressListWithDialog, using the remove request and
     * handleRemoveAddressResponse.
     */
    private suspend fun removeAddressWithDialog(
        isShowDialog: Boolean,
        request: AddressRemoveRequest
    ) {
        if (isShowDialog) {
            showDialog.value = true
        }
        try {
            // 在IO线程请求，再切回主线程处理返回结果
            withContext(Dispatchers.IO) {
                val response = mRepository.removeAddress(request)
                withContext(Dispatchers.Main) {
                    handleRemoveAddressResponse(response)
                }
            }
        } catch (e: Throwable) {
            if (e.message.toString().contains("Unable to resolve host")) {
                errorMessage.value = e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                showDialog.value = false
            }
        }
    }

    /**
     * 处理添加地址的返回结果
     */
    private fun handleAddAddressResponse(response: Response<*>) {
        // A successful HTTP response is judged by the server's success flag inside BaseResponse.
        // Any other response goes through the 401 checks below.
        if (response.isSuccessful) {
            // A successful response with a null body skips the let and posts nothing, so neither
            // addressAddSuccess nor errorMessage changes.
            val body = response.body() as BaseResponse?
            body?.let {
                if (body.success) {
                    // Only when success is set is result passed through AesEncode.desEncrypt and
                    // posted. Otherwise the text that ResponseHelper.logResponseMessage returns
                    // for the body is posted to errorMessage.
                    addressAddSuccess.value = AesEncode.desEncrypt(body.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            // An HTTP status of 401 always calls startLogin, whether or not any user info is
            // stored.
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                val errorResult: ResponseBody? = response.errorBody()
                errorResult?.let {
                    val errorText = stream2String(it)
                    // Other failures are matched on the error body's text, as read by
                    // stream2String. Any occurrence of the characters 401 counts, for example a
                    // code field of 401, or of 4010.
                    if (errorText.contains("401")) {
                        // The login screen is started only when a non-empty "user_info" entry is
                        // stored. With none stored, only the message is posted.
                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            errorMessage.value = "请先登录"
                            startLogin()
                        } else {
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        // Any other error text is posted unchanged. A null error body posts
                        // nothing at all.
                        errorMessage.value = errorText
                    }
                }
            }
        }
    }

    /**
     * 处理编辑地址的返回结果
     */
    private fun handleEditAddressResponse(response: Response<*>) {
        // Same branching as handleAddAddressResponse, but the decrypted result goes to
        // addressEditSuccess.
        if (response.isSuccessful) {
            val body = response.body() as BaseResponse?
            body?.let {
                if (body.success) {
                    addressEditSuccess.value = AesEncode.desEncrypt(body.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                val errorResult: ResponseBody? = response.errorBody()
                errorResult?.let {
                    val errorText = stream2String(it)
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

    /**
     * 处理修改订单地址的返回结果
     */
    private fun handleOrderAddressEditResponse(response: Response<*>) {
        // Same branching as handleAddAddressResponse, but the decrypted result goes to
        // orderAddressEditSuccess.
        if (response.isSuccessful) {
            val body = response.body() as BaseResponse?
            body?.let {
                if (body.success) {
                    orderAddressEditSuccess.value = AesEncode.desEncrypt(body.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                val errorResult: ResponseBody? = response.errorBody()
                errorResult?.let {
                    val errorText = stream2String(it)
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


    /**
     * 处理删除地址的返回结果
     */
    private fun handleRemoveAddressResponse(response: Response<*>) {
        // Same branching as handleAddAddressResponse, but the decrypted result goes to
        // addressRemoveSuccess.
        if (response.isSuccessful) {
            val body = response.body() as BaseResponse?
            body?.let {
                if (body.success) {
                    addressRemoveSuccess.value = AesEncode.desEncrypt(body.result)
                } else {
                    errorMessage.value = ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                }
            }
        } else {
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                val errorResult: ResponseBody? = response.errorBody()
                errorResult?.let {
                    val errorText = stream2String(it)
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

    /**
     * 处理地址列表的返回结果
     */
    private fun handleAddressListResponse(response: Response<*>) {
        // Differs from the other handlers in three ways. On success the body is converted by
        // ResponseHelper.parseResultList into a list of AddressResponse rather than one decrypted
        // string. A server-reported failure posts body.message as text. A non-successful response
        // has no direct status-code check, only the text match on the error body.
        if (response.isSuccessful) {
            val body = response.body() as BaseResponse?
            body?.let {
                if (body.success) {
                    addressList.value = ResponseHelper.parseResultList(
                        body, AddressResponse::class.java,
                        "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                    )
                } else {
                    // toString turns a null message into the text "null", so errorMessage is set
                    // even when the server sends no message.
                    errorMessage.value = body.message.toString()
                }
            }
        } else {
            val errorResult: ResponseBody? = response.errorBody()
            errorResult?.let {
                val errorText = stream2String(it)
                // An HTTP 401 whose error body text lacks the characters 401 falls to the else
                // branch and posts that text without starting the login flow.
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        startLogin()
                    }
                    // Posted whether or not startLogin ran, and after it, unlike the other
                    // handlers, where the message comes first in this branch.
                    errorMessage.value = "请先登录"
                } else {
                    errorMessage.value = errorText
                }
            }
        }
    }
}
