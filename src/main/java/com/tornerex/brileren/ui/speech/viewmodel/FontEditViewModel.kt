/*
 * Loads highlight color templates through the speech repository and publishes them as a LiveData
 * list for the font editing screen. getHighLightColorList runs the request on the IO dispatcher,
 * then returns to Main to turn successful records into HighLightColorEntity items, or to set
 * errorMessage and showDialog inherited from BaseViewModel. A 401 status, or an error body
 * containing "401", routes the user to startLogin.
 */
package com.tornerex.brileren.ui.speech.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.ui.speech.SpeechInteractiveRepository
import com.tornerex.brileren.ui.speech.entity.HighLightColorEntity
import com.tornerex.brileren.ui.speech.request.HighLightRequest
import com.tornerex.brileren.ui.speech.response.TextTemplateColorResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FontEditViewModel : BaseViewModel() {

    /**
     * Created on first use, so the repository is only built once a list is requested.
     */
    private val mRepository: SpeechInteractiveRepository by lazy {
        SpeechInteractiveRepository()
    }

    private val _highLightColorList = MutableLiveData<List<HighLightColorEntity>>()
    val highLightColorList: LiveData<List<HighLightColorEntity>> = _highLightColorList

    fun getHighLightColorList() {
        val isShowDialog = false
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog)
                    showDialog.value = true// show dialog
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.getHighLightColorList(HighLightRequest())
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    if (it.success) {// 如果网络请求成功
                                        // The safe cast means a parse result that is not a
                                        // TextTemplateColorResponse, or has null records, yields
                                        // an empty list; otherwise each record becomes one entity
                                        // built from its colorList().
                                        val ar = ResponseHelper.parseResult(it, TextTemplateColorResponse::class.java) as? TextTemplateColorResponse
                                        _highLightColorList.postValue(ar?.records?.map { r -> HighLightColorEntity(r.colorList()) } ?: emptyList())
                                    } else {
                                        // The HTTP call succeeded but the body's success flag was
                                        // false, so the helper's message is shown.
                                        errorMessage.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                response.code()
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        // Only calls startLogin when a stored user_info value
                                        // exists; without one the user just sees the login prompt
                                        // message.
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
                    // Host resolution failures are not reported; any other message is shown, and a
                    // null message sets errorMessage to null.
                    if (!e.message.toString().contains("Unable to resolve host"))
                        errorMessage.value = e.message
                } finally {
                    // Uses the same flag as the opening step, so the dialog is hidden only if it
                    // was shown.
                    if (isShowDialog)
                        showDialog.value = false// hide dialog
                }
            }
        }
        // Runs right after launch without waiting for the request, so observers receive an empty
        // list before the fetched result is posted.
        _highLightColorList.postValue(emptyList())
    }
}
