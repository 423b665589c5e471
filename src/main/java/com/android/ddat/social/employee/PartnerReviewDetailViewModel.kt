/*
 * Loads one partner review record and submits pass or reject decisions for it, publishing results
 * through LiveData. Each request runs in viewModelScope. The loading flag is raised on Main, the
 * repository call runs on IO, and the response is handled back on Main. The flag is cleared in
 * finally. Responses fall into three cases: a successful HTTP reply whose body reports success,
 * HTTP 401, which starts login, and other errors, whose body text is checked for "401" or else
 * shown through errorMessage. After a successful review, the detail is fetched again and the
 * cached entity is patched with the new status and reason.
 */
package com.android.ddat.social.employee

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.social.request.PartnerReviewRequest
import com.android.ddat.user.export.entity.PartnerReviewEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.NormalResultResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class PartnerReviewDetailViewModel : BaseViewModel() {
    /**
     * Created on first use and then shared by the detail request and the review request.
     */
    private val mRepo: UserRepository by lazy {
        UserRepository()
    }

    private val _partnerReviewDetailResponse = MutableLiveData<PartnerReviewEntity>()
    /**
     * Read-only views for observers; only this class writes the backing fields.
     */
    val partnerReviewDetailResponse: LiveData<PartnerReviewEntity> = _partnerReviewDetailResponse

    private val _reviewResult = MutableLiveData<NormalResultResponse<String>>()
    val reviewResult: LiveData<NormalResultResponse<String>> = _reviewResult

    fun getPartnerReviewDetail(partnerId: String) {
        // When offline, the method returns before launching anything, so no dialog, error message
        // or data update is produced.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            return
        }
        viewModelScope.launch {
            //  拉取页面
            withContext(Dispatchers.Main) {
                // Set before the try so that the finally block clears it on every path, thrown
                // exceptions included.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val result =
                            mRepo.detailPartnerReview(request = IdRequest(id = partnerId))
                        withContext(Dispatchers.Main) {
                            when {
                                result.isSuccessful -> {
                                    val baseResponse = result.body()
                                    // A successful response with a null body produces no update
                                    // and no message.
                                    baseResponse?.apply {
                                        if (baseResponse.success) {
                                            // The safe cast gives null when the parser returns
                                            // another type, and that null is still posted to
                                            // observers.
                                            val data =
                                                ResponseHelper.parseResult(
                                                    baseResponse,
                                                    PartnerReviewEntity::class.java
                                                ) as? PartnerReviewEntity
                                            _partnerReviewDetailResponse.value = data
                                        } else ResponseHelper.logResponse(baseResponse, "HTTP RESPONSE")
                                    }
                                }

                                // Only reached for non-2xx replies, because isSuccessful covers
                                // the 200–299 range.
                                result.code() == 401 -> startLogin()

                                else -> {
                                    val errorBody: ResponseBody? = result.errorBody()
                                    errorBody?.let {
                                        // The check below is a plain substring match on the error
                                        // body text, so any body containing the characters "401"
                                        // takes the login branch.
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {
                                            // re-login only when a user is stored
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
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
                } catch (throwable: Throwable) {
                    // Failures whose message mentions host resolution set no errorMessage; all
                    // other throwables surface their message, which may be null.
                    if (throwable.message.toString().contains("Unable to resolve host")) {
                        throwable.message
                    } else {
                        errorMessage.value = throwable.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Sends the status string "PASS" with no reason.
     */
    fun approvePartnerReview(partnerId: String) =
        reviewPartner(partnerId = partnerId, status = "PASS")

    /**
     * Sends "NO_PASS"; the reason is optional and defaults to null.
     */
    fun rejectPartnerReview(partnerId: String, reason: String? = null) =
        reviewPartner(partnerId = partnerId, status = "NO_PASS", reason = reason)

    /**
     * No connectivity check runs first, so offline failures arrive through the catch block
     * instead.
     */
    private fun reviewPartner(partnerId: String, status: String, reason: String? = null) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val result = mRepo.reviewPartner(
                            request = PartnerReviewRequest(
                                partnerId = partnerId,
                                status = status,
                                reason = reason
                            )
                        )
                        withContext(Dispatchers.Main) {
                            when {
                                result.isSuccessful -> {
                                    val baseResponse = result.body()
                                    baseResponse?.apply {
                                        if (baseResponse.success) {
                                            val encryptResponse =
                                                AesEncode.desEncrypt(baseResponse.result) is String
                                            // Posted before the cached detail is patched, so
                                            // observers of reviewResult run before the refreshed
                                            // entity is delivered.
                                            _reviewResult.value =
                                                NormalResultResponse.success()
                                            // This launches its own coroutine and returns at once.
                                            // The lines below therefore patch the entity already
                                            // cached, and the fetched result replaces it later
                                            // when that request succeeds.
                                            getPartnerReviewDetail(partnerId)
                                            // If no detail has been cached yet, these safe calls
                                            // change nothing.
                                            _partnerReviewDetailResponse.value?.status = status
                                            _partnerReviewDetailResponse.value?.reason = reason
                                            // Assigning the same mutated instance again makes
                                            // LiveData re-dispatch it, so observers see the
                                            // in-place status and reason changes.
                                            _partnerReviewDetailResponse.value =
                                                _partnerReviewDetailResponse.value
                                        } else {
                                            CLog.d("HTTP RESPONSE", baseResponse.toString())
                                            errorMessage.value = baseResponse.message
                                        }
                                    }
                                }

                                // Unlike the detail request, this also shows a login prompt
                                // message.
                                result.code() == 401 -> {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                }

                                else -> {
                                    val errorBody = result.errorBody()
                                    errorBody?.let {
                                        val errorText = stream2String(errorBody)
                                        if (errorText.contains("401")) {
                                            // re-login only when a user is stored
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                            // The prompt is set even when no stored user triggered
                                            // startLogin.
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    // Same exception handling as the detail request: host-resolution failures stay
                    // silent.
                    if (throwable.message.toString().contains("Unable to resolve host")) {
                        throwable.message
                    } else {
                        errorMessage.value = throwable.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }
}
