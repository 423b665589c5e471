/*
 * Buys a scrawl for a given charge and reports the result through two LiveData fields that the UI
 * observes. scrawlBuy shows the shared loading dialog on the main thread and calls the repository
 * on the IO dispatcher. It then switches back to Main to set results, because LiveData.value must
 * be assigned on the main thread. A confirmed purchase publishes the scrawl id, a rejected one
 * publishes a "code,scrawlId" string, and an HTTP 401 starts login.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.ScrawlBuyRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UnlockScrawlViewModel : BaseViewModel() {
    /**
     * Created lazily, so the repository is only built on the first purchase.
     */
    private val mRepository: ScrawlDetailRepository by lazy { ScrawlDetailRepository() }

    /**
     * Each value has the form "code,scrawlId"; observers split on the comma to recover both parts.
     */
    var scrawlBuyError: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives the purchased scrawl id only when the HTTP call succeeds and the body's success
     * flag is true.
     */
    var scrawlBuySuccess: MutableLiveData<String> = MutableLiveData()

    fun scrawlBuy(chargeIntegral: Int, scrawlId: String) {
        val mRequest = ScrawlBuyRequest(chargeIntegral, scrawlId)
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Raised before the network call so the dialog covers the whole request; the
                // matching reset is in finally.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.scrawlBuy(mRequest)
                        withContext(Dispatchers.Main) {
                            // isSuccessful means a 2xx status; if such a response has a null body,
                            // neither LiveData field is set.
                            if (response.isSuccessful) {
                                response.body()?.let { bodyValue ->
                                    if (bodyValue.success) {
                                        val isEncrypt = AesEncode.desEncrypt(bodyValue.result) is String
                                        scrawlBuySuccess.value = mRequest.scrawlId
                                    } else {
                                        CLog.d("HTTP RESPONSE", bodyValue.toString())
                                        // Codes 501, 502, 503 and 201 pass through unchanged, and
                                        // any other code becomes 500, e.g. code 404 for scrawl
                                        // "a1" publishes "500,a1".
                                        if (bodyValue.code == 501) {
                                            scrawlBuyError.value = "501," + mRequest.scrawlId
                                        } else if (bodyValue.code == 502) {
                                            scrawlBuyError.value = "502," + mRequest.scrawlId
                                        } else if (bodyValue.code == 503) {
                                            scrawlBuyError.value = "503," + mRequest.scrawlId
                                        } else if (bodyValue.code == 201) {
                                            scrawlBuyError.value = "201," + mRequest.scrawlId
                                        } else {
                                            scrawlBuyError.value = "500," + mRequest.scrawlId
                                        }
                                    }
                                }
                            } else {
                                //登录错误
                                if (response.code() == 401) {
                                    // An HTTP 401 status starts login unconditionally, without
                                    // checking stored user data.
                                    startLogin()
                                } else {
                                    response.errorBody()?.let {
                                        // Here the error body text is searched for "401", and
                                        // login starts only when a non-empty "user_info" string is
                                        // stored.
                                        if (stream2String(it).contains("401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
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
                } catch (e: Throwable) {
                    // Request failures are not reported; the dialog is closed in finally
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        e.message
                    }
                } finally {
                    // The finally block runs on every exit path, including thrown errors, so the
                    // dialog is hidden even when nothing is published.
                    showDialog.value = false
                }
            }
        }
    }
}
