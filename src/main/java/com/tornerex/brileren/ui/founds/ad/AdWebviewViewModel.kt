/*
 * Runs the guide query in viewModelScope and reports the outcome through LiveData. A successful
 * response whose bean reports success has its result decrypted into guide. Any other outcome sets
 * errorMessage, and authorization failures also start login.
 */
package com.tornerex.brileren.ui.founds.ad

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AdWebviewViewModel : BaseViewModel() {
    private val mRepository: AdWebviewRepository by lazy { AdWebviewRepository() }
    var guide = MutableLiveData<String>()
    var guideHtml = MutableLiveData<String>()
    fun guideQuery(req: GuideTypeRequest) {
        viewModelScope.launch {
            val response = try {
                mRepository.guideQuery(req)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the ViewModel stops the coroutine
                // instead of being reported as an error.
                throw e
            } catch (e: Exception) {
                errorMessage.value = e.message ?: e.toString()
                return@launch
            }
            if (response.isSuccessful) {
                // A null body posts nothing.
                response.body()?.let { bean ->
                    if (bean.success) {
                        // If decryption does not yield a String, guide is set to null.
                        guide.value = AesEncode.desEncrypt(bean.result) as? String
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(bean, "HTTP RESPONSE")
                    }
                }
            } else {
                response.code().run {
                    // An HTTP 401 status always starts login and posts the login message.
                    if (401 == this) {
                        startLogin()
                        errorMessage.value = "请先登录"
                    } else {
                        response.errorBody()?.let { it ->
                            val errorText = stream2String(it)
                            // Any other status is checked through the error body text: if "401"
                            // appears anywhere in it, the request is treated as unauthorized. In
                            // that case login starts only when stored "user_info" is non-empty.
                            // Otherwise the raw text is posted, and a null error body posts
                            // nothing.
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
    }

}
