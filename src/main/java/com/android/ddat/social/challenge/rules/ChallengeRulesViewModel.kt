/*
 * Fetches the rules content for a given type and exposes it as an observable image URL.
 * getImageUrl raises showDialog on the main thread and runs the repository call on the IO
 * dispatcher. It then returns to Main to publish the content or handle a failed response, and
 * always clears the dialog flag in finally. Unauthorized responses can route the user to
 * startLogin.
 */
package com.android.ddat.social.challenge.rules

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.social.request.TypeRulesRequest
import com.android.ddat.social.response.TypeRulesResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChallengeRulesViewModel : BaseViewModel() {
    /**
     * Created on first use and then shared by every later call of getImageUrl.
     */
    private val mRepo: UserRepository by lazy {
        UserRepository()
    }
    /**
     * Written only on the main thread; outside code observes it through imageUrl.
     */
    private val _imageUrl = MutableLiveData<String>()
    val imageUrl: LiveData<String> get() = _imageUrl


    /**
     * Each call launches its own coroutine and earlier ones are not cancelled, so the call that
     * finishes last sets the value.
     */
    fun getImageUrl(type: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    // The network call runs off the main thread, and results hop back to Main
                    // because LiveData.value must be set there.
                    withContext(Dispatchers.IO) {
                        val response = mRepo.queryContentRules(TypeRulesRequest(type))
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let { resultBody: BaseResponse ->
                                    if (resultBody.success) {
                                        val contentResponse =
                                            ResponseHelper.parseResult(resultBody, TypeRulesResponse::class.java) as? TypeRulesResponse
                                        // Missing or unparseable content is published as an empty
                                        // string, so observers still receive an update.
                                        _imageUrl.value = contentResponse?.content ?: ""
                                    } else {
                                        ResponseHelper.logResponse(resultBody, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // An HTTP 401 status goes straight to login.
                                if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                    startLogin()
                                } else {
                                    response.errorBody()?.let {
                                        // For other error statuses, login starts only when
                                        // streamMatches holds and the stored "user_info" value is
                                        // non-empty.
                                        if (ResponseHelper.streamMatches(it, "it", this@ChallengeRulesViewModel, it, "401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                startLogin()
                                            }
                                        } else {
                                            // Otherwise the error body is handed to stream2String.
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    // Any exception, including one thrown by the repository call, is shown as the
                    // error message.
                    errorMessage.value = throwable.message
                } finally {
                    // Runs on every path, so the dialog flag never stays set after a failure.
                    showDialog.value = false
                }
            }
        }

    }
}
