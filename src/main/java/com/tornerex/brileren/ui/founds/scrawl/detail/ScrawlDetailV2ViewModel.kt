package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScrawlDetailV2ViewModel : BaseViewModel() {


    /**
     * 关注或取消作者
     */
    private val _attentionOrCancelAuthor = MutableLiveData<String>()
    val attentionOrCancelAuthor get() = _attentionOrCancelAuthor

    /**
     * The dialog is shown only when isShowDialog is true.
     */
    fun attentionOrCancelAuthor(request: AttentionOrCancelAuthorRequest, isShowDialog: Boolean) {
        viewModelScope.launch {
            // The dialog flag is set on the main thread before any network work starts.
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.attentionOrCancelAuthor(request)
                        // LiveData.value may only be set on the main thread, so results and errors
                        // are posted after switching back from IO.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                //200~300
                                val baseResponse = response.body()
                                // A successful status with a null body sets neither the result nor
                                // an error.
                                baseResponse?.let {
                                    if (baseResponse.success) {
                                        //成功逻辑
                                        val result = baseResponse.result
                                        // the decrypted result is not used; the value is set either way
                                        AesEncode.desEncrypt(result)
                                        // Emits "authorUserId,type", e.g. "12,1", so observers can
                                        // tell which author changed and in which direction.
                                        _attentionOrCancelAuthor.value =
                                            "${request.authorUserId},${request.type}"
                                    } else {
                                        // 失败逻辑
                                        errorMessage.value =
                                            ResponseHelper.logResponseMessage(
                                                baseResponse,
                                                "HTTP RESPONSE"
                                            )
                                    }
                                }
                            } else {
                                //其他400+
                                val code = response.code()
                                if (401 == code) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    val errorBody = response.errorBody()
                                    errorBody?.let {
                                        // A non-401 status whose error body text contains "401" is
                                        // still handled as a login problem.
                                        if (stream2String(errorBody).contains("401")) {
                                            val userInfo =
                                                DataStoreUtils.readStringData("user_info", "")
                                            // The login screen is opened only when stored user
                                            // info exists; otherwise only the message is shown.
                                            if (!TextUtils.isEmpty(userInfo)) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            errorMessage.value = stream2String(errorBody)
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    // Runs on success, error and exception alike, so a dialog shown above is
                    // always dismissed.
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                }
            }
        }
    }
}
