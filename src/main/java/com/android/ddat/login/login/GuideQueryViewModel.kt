/*
 * Fetches a guide document for a requested type and publishes its decrypted text for the UI to
 * observe. guideQuery maps the type through mapTypeByApp and sends the request on the IO
 * dispatcher. It then switches back to the main thread to handle the reply. A successful reply is
 * AES-decrypted and passed to downloadHtmlFile, which posts it to rules2Html; failures set
 * errorMessage and may call startLogin. showDialog is raised before the request and lowered in the
 * finally block.
 */
package com.android.ddat.login.login

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.app.export.IEnvConfig
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import okhttp3.ResponseBody
import com.didi.drouter.api.DRouter
import java.io.File

class GuideQueryViewModel : BaseViewModel() {
    var rulesHtml: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * Receives the decrypted response text through postValue, so it can be set from any thread.
     */
    var rules2Html: MutableLiveData<String> = MutableLiveData<String>()
    private val mRepository by lazy {
        LoginRepository()
    }

    /**
     * Publishes fileUrl, which guideQuery fills with the decrypted response text, through
     * rules2Html.
     */
    private fun downloadHtmlFile(fileUrl: String, localPath: String?, type: Int) {
        rules2Html.postValue(fileUrl)
    }

    /**
     * With a non-zero app serial number, swaps the two rule types for their social variants. Any
     * other type, or a serial of 0, is returned unchanged. Example: type 5 with a non-zero serial
     * returns 14, while type 4 with serial 0 stays 4.
     */
    private fun mapTypeByApp(type: Int): Int {
        var type = type
        val appId: Int = DRouter.build(IEnvConfig::class.java).getService().appSerialNumber
        if (appId != 0) {
            if (type == PRIVACY_POLICY_RULES) {
                type = PRIVACY_POLICY_RULES_SOCIAL
            } else if (type == USER_RULES) {
                type = USER_RULES_SOCIAL
            }
        }
        return type
    }

    fun guideQuery(type: Int, context: Context) {
        val mappedType: Int = mapTypeByApp(type)
        // The name is the mapped type followed by the current time in milliseconds, so mapped type
        // 13 at 1000 ms gives "131000".
        val fileName: String = "" + mapTypeByApp(type) + System.currentTimeMillis()
        val externalAppDir: File? =
            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val filePath: String = "${externalAppDir?.absolutePath}${File.separator}$fileName.html"
        val guideTypeRequest = GuideTypeRequest(mappedType)
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Set on the main thread before the network call; the finally block clears it
                // whether the call succeeds, fails or throws.
                showDialog.value = true
                try {
                    // Only the repository call runs on IO. The nested Main context below is needed
                    // because LiveData.value may only be set on the main thread.
                    withContext(Dispatchers.IO) {
                        val response = mRepository.guideQuery(guideTypeRequest)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val result = response.body()
                                if (result != null) {
                                    if (result.success) {
                                        // If decryption returns null, nothing is published and no
                                        // error is set.
                                        val result_help: String? = AesEncode.desEncrypt(result.result)
                                        if (result_help != null) {
                                            downloadHtmlFile(
                                                result_help,
                                                filePath,
                                                guideTypeRequest.guideType
                                            )
                                        }
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(result, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                //失败
                                // HTTP 401 means the token has expired, so the user is sent to log
                                // in again.
                                if (401 == response.code()) {
                                    //token 已失效
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    // A null error body leaves errorMessage unchanged.
                                    val errorBody: ResponseBody? = response.errorBody()
                                    if (errorBody != null) {
                                        val errorText = stream2String(errorBody)
                                        // Even when the status is not 401, an error body
                                        // containing "401" anywhere is treated as an expired
                                        // login.
                                        if (errorText.contains("401")) {
                                            //错误内容包含 401，视为登录失效
                                            val token: String = DataStoreUtils.readStringData(
                                                "user_info", ""
                                            )
                                            // A stored "user_info" token means the user was logged
                                            // in, so the log-in screen is opened; with no token
                                            // only the prompt is shown.
                                            if (!TextUtils.isEmpty(token)) {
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
                    // Host-resolution failures and all other exceptions both set errorMessage to
                    // the exception's message.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = (e.message)
                    } else {
                        errorMessage.value = (e.message)
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Codes 4 and 5 are the guide types callers pass in; 13 and 14 are what mapTypeByApp puts in
     * their place when the app serial number is non-zero.
     */
    companion object {
        const val PRIVACY_POLICY_RULES = 4
        const val USER_RULES = 5
        const val PRIVACY_POLICY_RULES_SOCIAL = 13
        const val USER_RULES_SOCIAL = 14
    }
}
