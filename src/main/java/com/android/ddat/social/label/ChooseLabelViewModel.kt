/*
 * Loads the label list for a given type and submits the user's chosen label ids, using the user
 * repository for both. Each call raises the loading dialog on the main thread, runs the request on
 * the IO dispatcher and switches back to the main thread to post results into LiveData. Both
 * methods also write the shared errorMessage, showDialog and startLogin members from the base view
 * model. A 401 reply, found by status code or by the error text, can send the user to login.
 */
package com.android.ddat.social.label

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.LabelsRequest
import com.android.ddat.user.export.entity.LabelEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.data.model.IdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChooseLabelViewModel : BaseViewModel() {

    /**
     * Created on first use, so the repository is built only when a request is first made.
     */
    val mRepository: UserRepository by lazy { UserRepository() }

    /**
     * Keeps the last successfully parsed label list; failed requests leave it unchanged.
     */
    private val _labels = MutableLiveData<List<LabelEntity>>()
    val labels: MutableLiveData<List<LabelEntity>> = _labels

    /**
     * Receives true only when the server reports success; the other outcomes of a completed
     * response post false, except a response with a null body, which posts nothing.
     */
    private val _updateLabelsResult = MutableLiveData<Boolean>()
    val updateLabelsResult: MutableLiveData<Boolean> = _updateLabelsResult

    fun queryLabels(type: String) {
        val request = LabelsRequest(type)
        // When there is no connection the method returns at once, with no dialog, no error message
        // and no change to labels.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                // LiveData.value may only be set on the main thread, so the dialog flag is set
                // here and results are posted after switching back from IO.
                withContext(Dispatchers.Main) {
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepository.queryLabels(request)
                            withContext(Dispatchers.Main) {
                                response.run {
                                    if (isSuccessful) {
                                        // A successful response with a null body posts nothing;
                                        // only the finally block runs.
                                        body()?.run {
                                            if (success) {
                                                val result = ResponseHelper.parseResultList(
                                                    this,
                                                    LabelEntity::class.java,
                                                    "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                                )
                                                _labels.value = result
                                            } else {
                                                errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                                            }
                                        }
                                    } else {
                                        // In this method a 401 is found only by searching the
                                        // error body text, so any error text containing "401" is
                                        // treated as an authorisation failure.
                                        errorBody()?.run {
                                            val errorText = stream2String(this)
                                            if (errorText.contains("401")) {
                                                // Login starts only when stored user info is
                                                // non-empty; otherwise the 401 is dropped with no
                                                // message shown.
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData("user_info", "")
                                                    )
                                                ) {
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
                    } catch (e: Throwable) {
                        // Network or parsing exceptions are reported through their message, which
                        // may be null.
                        errorMessage.value = e.message
                    } finally {
                        // Runs on every path, including exceptions, so the dialog is always hidden
                        // when the call ends.
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * 对当前用户标签的更改
     */
    fun updateChooseLabels(labelIds: String) {
        // Unlike queryLabels there is no connectivity check, so offline failures reach the catch
        // block as exceptions.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.updateUserLabels(
                            IdRequest(labelIds)
                        )
                        withContext(Dispatchers.Main) {
                            response.run {
                                if (isSuccessful) {
                                    body()?.run {
                                        if (success) {
                                            AesEncode.desEncrypt(result) is String
                                            // Success posts true without checking the contents of
                                            // the result.
                                            _updateLabelsResult.value = true
                                        } else {
                                            // The server-side failure message is posted along with
                                            // false, so observers get both the outcome and the
                                            // reason.
                                            val message = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                                            _updateLabelsResult.value = false
                                            errorMessage.value = message
                                        }
                                    }
                                } else {
                                    code()
                                    // The status code is checked before the error body is read; on
                                    // 401 login starts unconditionally and the fixed login prompt
                                    // text is posted.
                                    if (401 == code()) {
                                        startLogin()
                                        _updateLabelsResult.value = false
                                        errorMessage.value = "请先登录"
                                    } else {
                                        errorBody()?.run {
                                            val errorText = stream2String(this)
                                            // Other status codes whose error text contains "401"
                                            // also post false with the login prompt, but login
                                            // starts only when stored user info exists.
                                            if (errorText.contains("401")) {
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    _updateLabelsResult.value = false
                                                    errorMessage.value = "请先登录"
                                                    startLogin()
                                                } else {
                                                    _updateLabelsResult.value = false
                                                    errorMessage.value = "请先登录"
                                                }
                                            } else {
                                                // Any other error posts false with the raw error
                                                // body text as the message.
                                                _updateLabelsResult.value = false
                                                errorMessage.value = errorText
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any exception posts false with its message.
                    _updateLabelsResult.value = false
                    errorMessage.value = e.message
                } finally {
                    // Always clears the dialog, whichever branch posted the outcome.
                    showDialog.value = false
                }
            }
        }
    }
}
