/*
 * Sends a remove-purview request through UserRepository on the IO dispatcher and handles the HTTP
 * result on the main dispatcher. A successful response whose body reports success is parsed as
 * TaskUpgradeResponse, and a body reporting failure is logged. An HTTP 401 starts login directly.
 * Other error bodies are read as text and start login only when they contain "401" and user info
 * is stored. Any Throwable from the request or the handling is caught around the whole block.
 */
package com.android.ddat.task.upgrade

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.PurviewRequest
import com.android.ddat.api.response.TaskUpgradeResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

class TaskUpgradeViewModel : BaseViewModel() {

    /**
     * Created on the first call to removePurview and reused by later calls.
     */
    private val mUserRepository by lazy { UserRepository() }

    fun removePurview() {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    // The network call runs on IO; anything it throws reaches the enclosing catch.
                    withContext(Dispatchers.IO) {
                        val rq = PurviewRequest.removePurview()
                        val response = mUserRepository.queryPurview(req = rq)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val response = response.body()
                                if (response != null) {
                                    if (response.success) {
                                        // The safe cast yields null instead of throwing when the
                                        // parsed result is not a TaskUpgradeResponse.
                                        val data = ResponseHelper.parseResult(response, TaskUpgradeResponse::class.java) as? TaskUpgradeResponse
                                    } else {
                                        ResponseHelper.logResponse(response, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                response.code()
                                // A 401 status is handled before the error body is read.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                } else {
                                    val error = response.errorBody()
                                    error?.let {
                                        // For example, an error body containing "401" with stored
                                        // user_info starts login, but with empty user_info nothing
                                        // happens.
                                        stream2String(it).apply {
                                            // Only ask for a new login when a user is stored
                                            if (this.contains("401")) {
                                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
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
                    }
                } catch (e: Throwable) {
                    // A null message becomes the text "null", which never matches the host check.
                    val err = e.message.toString()
                    if (err.contains("Unable to resolve host")) {
                        e.message
                    } else {
                        e.message
                    }
                }
            }
        }
    }

}
