/*
 * Loads pages of scrawl records and sends likes through ScrawlGroupRepository, decrypting each
 * successful result with AesEncode. Outcomes are published through scrawlList, total,
 * successMessage and the inherited errorMessage. Both requests run on Dispatchers.IO and switch to
 * Dispatchers.Main before touching LiveData. A 401 status, or an error body containing "401", may
 * start the login flow.
 */
package com.tornerex.brileren.ui.founds.scrawl.group

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScrawlGroupViewModel : BaseViewModel() {

    /**
     * Created on first use, so the repository is only built once a request is made.
     */
    val mRepository by lazy { ScrawlGroupRepository() }

    /**
     * Each successful page replaces the list rather than appending to it.
     */
    var scrawlList = MutableLiveData<List<ScrawlResponse>>()
    /**
     * Set from the last parsed page, and reset to 0 by an empty search.
     */
    var total: Int = 0


    fun scrawlPage(req: PaggingScrawRequestBody, isSearch: Boolean) {
        // An empty search skips the network entirely: with isSearch true and a null or empty
        // keyword, total becomes 0 and an empty list is posted.
        if (isSearch && TextUtils.isEmpty(req.searchKeyword)) {
            total = 0
            scrawlList.value = ArrayList()
            return
        }
        // viewModelScope cancels the request when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val response = mRepository.scrawlPage(req)
                    // LiveData.value may only be set on the main thread, which is why the work
                    // switches back here.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                if (it.success) {
                                    // The result field is encrypted text; it is decrypted first
                                    // and then parsed as JSON.
                                    val result = Gson().fromJson(AesEncode.desEncrypt(it.result), ScrawlPaggingResponse::class.java)
                                    // This check filters out a null returned by Gson.
                                    if (result is ScrawlPaggingResponse) {
                                        total = result.total
                                        // If records is null, the previous list stays in place
                                        // even though total has already been updated.
                                        result.records?.let {
                                            scrawlList.value = it
                                        }
                                    }
                                } else {
                                    val message = it.message
                                    Log.e("HTTP RESPONSE", message.toString())
                                    // The server reported failure inside a successful HTTP
                                    // response, so its own message is shown.
                                    errorMessage.value = message
                                }
                            }
                        } else {
                            val code = response.code()
                            // An explicit 401 always starts login and shows the login prompt.
                            if (401 == code) {
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                response.errorBody()?.let { ret ->
                                    val errorText = stream2String(ret)
                                    // For other statuses, a "401" in the body text means
                                    // unauthenticated. Login is relaunched only when stored
                                    // user_info is non-empty; otherwise only the prompt is shown.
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
                // Any network, decryption or parsing exception ends up here as an error message.
                errorMessage.value = e.message
            }
        }
    }

    /**
     * The position is only passed back through successMessage, so the UI can find which item was
     * liked.
     */
    fun giveLike(req: GiveLikeRequest, position: Int) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val it = mRepository.giveLike(req)
                    withContext(Dispatchers.Main) {
                        if (it.isSuccessful) {
                            it.body()?.let { ret ->
                                if (ret.success) {
                                    //返回的是flag
                                    val resPonse = AesEncode.desEncrypt(ret.result)
                                    // Success is reported only when decryption yields a String;
                                    // the decrypted value itself is otherwise unused.
                                    if (resPonse is String) {
                                        // The position is sent as text, for example item 3 becomes
                                        // "3".
                                        successMessage.value = position.toString()
                                    }
                                } else {
                                    val message = ret.message
                                    Log.e("HTTP RESPONSE", message.toString())
                                    errorMessage.value = message
                                }
                            }
                        } else {
                            val code = it.code()
                            // The 401 handling below works the same way as in scrawlPage.
                            if (401 == code) {
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                it.errorBody()?.let { ret ->
                                    val errorText = stream2String(ret)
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
                // Exceptions from the request or from decryption become the error message.
                errorMessage.value = e.message
            }
        }
    }

}
