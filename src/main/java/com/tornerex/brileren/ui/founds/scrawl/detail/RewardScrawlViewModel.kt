/*
 * Sends a reward (admire) request through ScrawlDetailRepository and turns the outcome into
 * LiveData events for the view. The network call runs on the IO dispatcher, while the loading flag
 * and all result handling stay on Main. A success pushes the original request to
 * admireSuccessLiveData, business code 201 pushes a BalanceNotEnoughEntity, and other failures end
 * up in errorMessage or a login prompt. The loading flag is raised before the call and cleared in
 * finally, so it drops even when the request throws.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.balance.BalanceNotEnoughEntity
import com.tornerex.brileren.data.bean.request.AdmireRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description 打赏
 *
 */
class RewardScrawlViewModel : BaseViewModel() {
    /**
     * Created on the first call to admire, so constructing the view model does no repository work.
     */
    private val mRepository by lazy {
        ScrawlDetailRepository()
    }


    /**
     * Carries the target object id and the requested integral, so the view knows which reward
     * could not be paid.
     */
    private val _balanceNotEnough = MutableLiveData<BalanceNotEnoughEntity>()
    val balanceNotEnough: LiveData<BalanceNotEnoughEntity> = _balanceNotEnough

    /**
     * 打赏成功
     */
    private val _admireSuccess = MutableLiveData<AdmireRequest>()
    val admireSuccessLiveData: LiveData<AdmireRequest> = _admireSuccess


    fun admire(req: AdmireRequest) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.admire(req)
                        // Switches back to Main because LiveData.value may only be set on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful HTTP response with a null body produces no event
                                // and no message.
                                response.body()?.let {
                                    if (it.success) {
                                        val result = AesEncode.desEncrypt(it.result)
                                        // 打赏成功
                                        _admireSuccess.value = req
                                        // The decrypted server result is also sent through
                                        // errorMessage, so the view receives that text alongside
                                        // the success event.
                                        errorMessage.value = result
                                    } else {
                                        CLog.d("HTTP RESPONSE", it.toString())

                                        if (it.code == 201) {
                                            // 余额不足
                                            _balanceNotEnough.postValue(
                                                BalanceNotEnoughEntity(
                                                    req.admirerObjectId,
                                                    req.integral
                                                )
                                            )
                                        } else {
                                            // Any other business failure shows the server message,
                                            // or an empty string when the message is null.
                                            errorMessage.value = it.message ?: ""
                                        }
                                    }
                                }
                            } else {
                                when (response.code()) {
                                    401 -> {
                                        // 用户 需要登录
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    }

                                    else -> {
                                        response.errorBody()?.let {
                                            val errorMsg = stream2String(it)
                                            // A non-401 status whose error body text contains
                                            // "401" is still treated as a login problem. Login is
                                            // started only when a non-empty user_info entry is
                                            // stored, but the login prompt is set either way.
                                            if (errorMsg.contains("401")) {
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    startLogin()
                                                }
                                                errorMessage.value = "请先登录"
                                            } else {
                                                errorMessage.value = errorMsg
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // An exception whose message contains "Unable to resolve host" leaves
                    // errorMessage unchanged. Any other throwable's message is shown as is.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        val errorMsg = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

}
