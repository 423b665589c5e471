/*
 * Loads a user's balance info and a gift list, and sends a gift to an object, publishing each
 * outcome through LiveData. Every request follows the same path. A coroutine in viewModelScope
 * sets the loading flag on the main thread and runs the repository call on the IO dispatcher. It
 * then returns to the main thread to route the response into a result LiveData, errorMessage, or
 * startLogin, and clears the loading flag in finally. The methods share only the lazily created
 * repository and the loading and error state inherited from BaseViewModel.
 */
package com.android.ddat.activity.flower

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.BalanceNotEnoughEntity
import com.android.ddat.activity.request.AdmireGiftRequest
import com.android.ddat.activity.request.UserInfoRequestBody
import com.android.ddat.activity.response.UserBalanceInfoResponse
import com.android.ddat.activityexport.entity.GiftEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds one ActivityRepository for all calls. Results reach observers only through the LiveData
 * fields below, while loading and errors go through showDialog and errorMessage from
 * BaseViewModel.
 */
class FlowerDialogViewModel : BaseViewModel() {

    /**
     * activity Repository
     */
    private val mRepo: ActivityRepository by lazy { ActivityRepository() }

    /**
     * Can hold null, because getUserInfo posts the output of an as? cast, which yields null when
     * the parsed result is not a UserBalanceInfoResponse.
     */
    private val _userBalanceInfo = MutableLiveData<UserBalanceInfoResponse?>()
    val userBalanceInfo: LiveData<UserBalanceInfoResponse?> get() = _userBalanceInfo

    private val _giftList = MutableLiveData<List<GiftEntity>>()
    /**
     * Typed as MutableLiveData rather than LiveData, so code outside the ViewModel can also write
     * it; it is the same object as _giftList.
     */
    val giftList: MutableLiveData<List<GiftEntity>> = _giftList

    /**
     * Written by sendGift only when the payload reports success=false with code 201; it carries
     * the target objectId and the gift's number, or an empty string when the number is null.
     */
    private val _balanceNotEnough = MutableLiveData<BalanceNotEnoughEntity>()
    val balanceNotEnough: LiveData<BalanceNotEnoughEntity> get() = _balanceNotEnough

    /**
     * Receives the GiftEntity that was passed to sendGift, not data from the server, once the
     * payload reports success.
     */
    private val _sendGiftResult = MutableLiveData<GiftEntity>()
    val sendGiftResult: LiveData<GiftEntity> get() = _sendGiftResult

    /**
     * Fetches balance info for userId. A successful HTTP response with a null body changes nothing
     * except the loading flag.
     */
    fun getUserInfo(userId: String) {
        viewModelScope.launch {
            // Starting on Main lets showDialog and the finally block use .value directly, and the
            // try around the IO switch catches exceptions thrown by the network call.
            withContext(Dispatchers.Main) {
                // loading dialog stays visible until the request has finished or failed
                showDialog.value = true
                try {
                    // The request runs on IO, and the result is handled after switching back to
                    // Main, where LiveData .value assignments are allowed.
                    withContext(Dispatchers.IO) {
                        val response = mRepo.getUserinfo(UserInfoRequestBody(userId))
                        withContext(Dispatchers.Main) {
                            // isSuccessful covers the HTTP status only; the payload's own success
                            // flag is checked separately, so a 200 response with success=false
                            // still ends in errorMessage.
                            if (response.isSuccessful) {
                                response.body()?.let { baseResponse ->
                                    if (baseResponse.success) {
                                        // 使用统一的结果解析工具
                                        val userBalanceInfo = ResponseHelper.parseResult(
                                            baseResponse,
                                            UserBalanceInfoResponse::class.java
                                        ) as? UserBalanceInfoResponse
                                        _userBalanceInfo.postValue(userBalanceInfo)
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                                    }
                                }
                            } else if (response.code() == 401) {
                                // A 401 status both starts login and sets the prompt text, and it
                                // is checked before any error body is read.
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                // For other failure statuses the error body is tested with
                                // ResponseHelper.streamMatches; a null error body produces no
                                // message at all.
                                response.errorBody()?.let { body ->
                                    if (ResponseHelper.streamMatches(body, "it", this@FlowerDialogViewModel, body, "401")) {
                                        // may login invalid / token expired
                                        val userinfo = DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                        // Only a non-empty stored user_info string triggers
                                        // startLogin; both branches set the same prompt text.
                                        if (!TextUtils.isEmpty(userinfo)) {
                                            errorMessage.value = "请先登录"
                                            startLogin()
                                        } else {
                                            errorMessage.value = "请先登录"
                                        }
                                    } else {
                                        // Any other error body is converted to text with
                                        // stream2String and shown as is.
                                        errorMessage.value = stream2String(body)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Every caught Throwable sets errorMessage to its message, whether or not that
                    // message mentions an unresolved host, and the message may be null.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on Main after success, failure or exception alike, so each call clears
                    // the loading flag it set.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Sends giftEntity to objectId. Success fills sendGiftResult, payload code 201 fills
     * balanceNotEnough, and other failures end in errorMessage or startLogin.
     */
    fun sendGift(objectId: String, giftEntity: GiftEntity) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // loading dialog stays visible until the request has finished or failed
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // Builds the request with the fixed type "dynamic"; a gift whose id is
                        // null is sent with an empty id instead.
                        val admireGiftRequest = AdmireGiftRequest("dynamic", giftEntity.id?:"", objectId)
                        val response = mRepo.admireGift(admireGiftRequest)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let { baseResponse ->
                                    if (baseResponse.success) {
                                        val realData = AesEncode.desEncrypt(baseResponse.result)
                                        if (realData is String) {
                                        }
                                        _sendGiftResult.value = giftEntity
                                    } else {
                                        CLog.d("HTTP RESPONSE", baseResponse.toString())
                                        // For example, a payload with success=false and code=201
                                        // posts BalanceNotEnoughEntity(objectId, number) and sets
                                        // no error message; any other failing code shows the
                                        // server message or an empty string.
                                        if(baseResponse.code == 201) {
                                            _balanceNotEnough.postValue(BalanceNotEnoughEntity(objectId, giftEntity.number?:""))
                                        }else {
                                            errorMessage.value = baseResponse.message ?: ""
                                        }
                                    }
                                }
                            } else if (response.code() == 401) {
                                startLogin()
                                // This method uses postValue, which queues the update on the main
                                // thread. Observers therefore see showDialog turn false in finally
                                // before this error text arrives.
                                errorMessage.postValue("请先登录")
                            } else {
                                response.errorBody()?.let { body ->
                                    if (ResponseHelper.streamMatches(body, "it", this@FlowerDialogViewModel, body, "401")) {
                                        // may login invalid / token expired
                                        val userinfo = DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                        // startLogin depends on a non-empty stored user_info, but
                                        // the prompt below is posted in both cases.
                                        if (!TextUtils.isEmpty(userinfo)) {
                                            startLogin()
                                        }
                                        errorMessage.postValue("请先登录")
                                    } else {
                                        errorMessage.postValue(stream2String(body))
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any exception's message is posted, and it may be null.
                    errorMessage.postValue(e.message)
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Loads the gift list. When NetWorkUtils reports no connection, nothing runs: no loading flag,
     * no request and no error message.
     */
    fun getGiftList() {
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // loading dialog stays visible until the request has finished or failed
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepo.getGiftList()
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let { baseResponse ->
                                        if (baseResponse.success) {
                                            // Parses the payload into a list of GiftEntity through
                                            // ResponseHelper.parseResultList, and the resulting
                                            // list is posted as is.
                                            val result = ResponseHelper.parseResultList(
                                                baseResponse,
                                                GiftEntity::class.java,
                                                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                            )
                                            // Only a successful response updates giftList.
                                            // Failures other than an expired login set errorMessage.
                                            _giftList.postValue(result)
                                        } else {
                                            errorMessage.value = baseResponse.message ?: ""
                                        }
                                    }
                                } else {
                                    // There is no separate 401 status check here. The error body
                                    // is read once into text and searched for the substring "401",
                                    // so a body containing, for example, "4010" also matches.
                                    response.errorBody()?.let { body ->
                                        val errorText = stream2String(body)
                                        if (errorText.contains("401")) {
                                            // may login invalid / token expired
                                            val userinfo = DataStoreUtils.readStringData(
                                                "user_info",
                                                ""
                                            )
                                            // On a 401 match nothing is written to errorMessage;
                                            // login starts only when stored user_info is
                                            // non-empty, otherwise the call ends silently.
                                            if (!TextUtils.isEmpty(userinfo)) {
                                                startLogin()
                                            }
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Exceptions from the request or from parsing set the message directly on
                        // Main before finally clears the loading flag.
                        errorMessage.value = e.message
                    } finally {
                        showDialog.value = false
                    }
                }
            }
        }
    }
}
