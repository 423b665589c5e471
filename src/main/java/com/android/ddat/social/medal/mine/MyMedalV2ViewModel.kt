/*
 * Loads a user's medal data and a medal guide link and exposes them as LiveData for a screen.
 * getMyMedalInfo fetches the user's medal detail and, only if that succeeds, passes it to
 * getMedalList. getMedalList fetches the medal categories and publishes both as one
 * MergeMyMedalInfo, so a failure at either step leaves mergeMedalDetailLiveData unchanged.
 * queryMedalGuide separately fetches an encrypted guide link, decrypts it and publishes it to
 * medalGuideLink. Each request runs its network call on the IO dispatcher and switches back to the
 * main thread to write LiveData, sending failures to the base class's errorMessage or startLogin.
 */
package com.android.ddat.social.medal.mine

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.social.entity.MergeMyMedalInfo
import com.android.ddat.social.request.UserIdRequest
import com.android.ddat.social.response.UserMedalDetailResponse
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps its results in private mutable LiveData behind read-only views. All work runs in
 * viewModelScope coroutines, so requests are cancelled when the view model is cleared.
 */
class MyMedalV2ViewModel : BaseViewModel() {

    /**
     * Built on first use, so a view model that issues no request never creates a repository.
     */
    private val userRepo: UserRepository by lazy { UserRepository() }

    /**
     * Only getMedalList writes this. After a getMyMedalInfo chain it holds a value only once both
     * the detail and the list requests have succeeded.
     */
    private val _mergeMedalDetail = MutableLiveData<MergeMyMedalInfo>()
    val mergeMedalDetailLiveData: LiveData<MergeMyMedalInfo> = _mergeMedalDetail

    /**
     * Holds the decrypted guide link and stays unset while the guide request fails.
     */
    private val _medalGuideLink = MutableLiveData<String>()
    val medalGuideLink: LiveData<String> = _medalGuideLink


    private fun checkAndNotify() {
        if (_mergeMedalDetail.value?.medalList != null && _mergeMedalDetail.value?.userDetailResponse != null) {
            _mergeMedalDetail.value = MergeMyMedalInfo(
                _mergeMedalDetail.value?.userDetailResponse,
                _mergeMedalDetail.value?.medalList
            )
        }
    }

    /**
     * Fetches the medal categories and publishes them paired with the caller's detail response,
     * which may be null. When no connection is reported, the method returns at once and publishes
     * no error, so observers see no change.
     */
    fun getMedalList(userId: String, response: UserMedalDetailResponse?) {
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    try {
                        // The whole IO block sits inside the try, so exceptions from the request,
                        // the parsing or the LiveData writes reach the catch below.
                        withContext(Dispatchers.IO) {
                            val httpResponse = userRepo.queryMedalList(UserIdRequest(userId))
                            // LiveData.setValue must run on the main thread, so results are
                            // written only after switching back.
                            withContext(Dispatchers.Main) {
                                if (httpResponse.isSuccessful) {
                                    val base = httpResponse.body()
                                    // A successful HTTP status with a null body publishes nothing.
                                    if (base != null) {
                                        if (base.success) {
                                            val resultList: List<MedalCategoryEntity> =
                                                ResponseHelper.parseResultList(
                                                    base,
                                                    MedalCategoryEntity::class.java,
                                                    "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                                )
                                            // Each success replaces the previous merged value
                                            // instead of updating it.
                                            _mergeMedalDetail.value =
                                                MergeMyMedalInfo(response, resultList)
                                        } else {
                                            errorMessage.value = base.message
                                        }
                                    }
                                } else httpResponse.errorBody()?.let {
                                    // On an HTTP error status, login starts only if streamMatches
                                    // reports a match for "401" and a non-empty user_info string
                                    // is stored. If that string is empty, the matching case ends
                                    // with no action.
                                    if (ResponseHelper.streamMatches(
                                            it,
                                            "it",
                                            this@MyMedalV2ViewModel,
                                            it,
                                            "401"
                                        )
                                    ) {
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            )
                                        ) {
                                            startLogin()
                                        }
                                    } else stream2String(it)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Both branches publish e.message; a host-resolution failure shows as no
                        // network
                        if (e.message.toString().contains("Unable to resolve host")) {
                            errorMessage.value = e.message
                        } else {
                            errorMessage.value = e.message
                        }
                    }
                }
            }
        }
    }


    /**
     * 我的勋章信息
     */
    fun getMyMedalInfo(userId: String) {
        // Unlike getMedalList, this method has no connectivity check, so any exception from the
        // call lands in the catch with its message.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = userRepo.detailUserMedal(UserIdRequest(userId))
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val base = response.body()
                                if (base != null) {
                                    if (base.success) {
                                        val resultObject =
                                            ResponseHelper.parseResultT(base, UserMedalDetailResponse::class.java)
                                        // Chains the second request from the main thread. The
                                        // detail reaches observers only through the merged value,
                                        // so a detail success followed by a failed or skipped list
                                        // request publishes nothing.
                                        getMedalList(userId, resultObject)
                                    } else {
                                        // Unlike getMedalList, which posts base.message directly,
                                        // this path takes its business-failure text from
                                        // ResponseHelper.logResponseMessage.
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(base, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // A 401 status starts login directly, without the stored user_info
                                // check used on the error-body path. For example, code 401 calls
                                // startLogin, while code 500 with a body matching "401" calls
                                // startLogin only if user_info is non-empty.
                                if (401 == response.code()) {
                                    startLogin()
                                } else response.errorBody()?.let {
                                    if (ResponseHelper.streamMatches(
                                            it,
                                            "it",
                                            this@MyMedalV2ViewModel,
                                            it,
                                            "401"
                                        )
                                    ) {
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            )
                                        ) {
                                            startLogin()
                                        }
                                    } else stream2String(it)
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Both branches publish e.message; a host-resolution failure shows as no network
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                }
            }
        }
    }


    /**
     * Fetches the medal guide link and shows the loading dialog for the length of the request.
     */
    fun queryMedalGuide() {
        val request = GuideTypeRequest(17)
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Set before the try so the finally always pairs it with a reset, even when the
                // request throws.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = userRepo.guideQuery(
                            request
                        )
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val base = response.body()
                                if (base != null) {
                                    if (base.success) {
                                        val data = base.result
                                        // The result field is decrypted before it reaches
                                        // observers. An exception thrown by desEncrypt is caught
                                        // below like a network failure, and the link stays unset.
                                        val url = AesEncode.desEncrypt(data)
                                        _medalGuideLink.value = url
                                    } else {
                                        // The message comes from the same helper getMyMedalInfo
                                        // uses for business failures.
                                        val logResponseMessage =
                                            ResponseHelper.logResponseMessage(base, "HTTP RESPONSE")
                                        // A business failure (HTTP success with success == false)
                                        // reaches the UI through errorMessage, as in the two medal
                                        // loaders.
                                        errorMessage.value = logResponseMessage
                                    }
                                }
                            } else {
                                // On a 401 status, login starts first and then the fixed login
                                // prompt is posted.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else response.errorBody()?.let {
                                    // Here the body text itself is checked. For example, a 403
                                    // response whose body contains "401" is treated as a login
                                    // failure, while any other body text is posted unchanged to
                                    // errorMessage.
                                    val errorText = stream2String(it)
                                    if (errorText.contains("401")) {
                                        // The login prompt is posted either way, but login starts
                                        // only when a non-empty user_info string is stored.
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            )
                                        ) {
                                            errorMessage.value = "请先登录"
                                            startLogin()
                                        } else {
                                            errorMessage.value = "请先登录"
                                        }
                                    } else errorText.apply { errorMessage.value = this }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // As in the medal loaders, both branches post the exception message unchanged.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on the main thread after success, an error response or a thrown
                    // exception, so the dialog is cleared however the request ends.
                    showDialog.value = false
                }
            }
        }
    }
}
