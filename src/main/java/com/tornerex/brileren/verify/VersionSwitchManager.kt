/*
 * Fetches a server verify result in the background and uses it to decide whether comments are
 * enabled. init launches an IO coroutine that calls VerifyRepo, then decrypts and parses a
 * successful body into a VerifyResponse and stores it; error cases only raise toasts.
 * isCommentEnable reads the stored result, so in AiTu it returns false until init has stored a
 * parsed response.
 */
package com.tornerex.brileren.verify

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.IVersionSwitchManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.R
import com.tornerex.common.base.http.DtHttpResponseUtils
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.response.VerifyResponse
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Service(function = [IVersionSwitchManager::class], cache = 2)
class VersionSwitchManager : IVersionSwitchManager {
    /**
     * Null until a verify call yields a parsed body; a completed call without one resets it to
     * null.
     */
    private var mVerifyResponse: VerifyResponse? = null
    private val verifyRepo: VerifyRepo by lazy { VerifyRepo() }
    override fun init() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = verifyRepo.verify()
                // This stays null on every path except a successful, parsed body, so the store
                // after the checks clears any earlier result.
                var verifyResponse: VerifyResponse? = null
                if (response.isSuccessful) {
                    val body = response.body()
                    body?.let {
                        if (it.success) {
                            // The body's result field holds an encrypted JSON string, which is
                            // decrypted before it is parsed into VerifyResponse.
                            verifyResponse = JsonUtils.fromJsonT(
                                AesEncode.desEncrypt(it.result),
                                VerifyResponse::class.java
                            )
                        } else {
                            DRouter.build(IToast::class.java).getService().showToast(body.message)
                        }
                    }
                } else {
                    // A 401 status means the user is not logged in, so a login prompt is shown.
                    if (401 == response.code()) {
                        DRouter.build(IToast::class.java).getService().showToast(R.string.please_log_in_first)
                    } else {
                        val errorBody = response.errorBody()
                        if (null != errorBody) {
                            val error = DtHttpResponseUtils.stream2String(errorBody)
                            // For other error statuses, the error body text is searched for "401",
                            // so an auth error reported inside the body also prompts login.
                            if (error.contains("401")) {
                                DRouter.build(IToast::class.java).getService().showToast(R.string.please_log_in_first)
                            }
                        }
                    }
                }
                mVerifyResponse = verifyResponse
            } catch (e: Exception) {
                // a failed check leaves the previous verify response in place
            }
        }
    }


    override fun isCommentEnable(): Boolean {
        val envConfig = DRouter.build(IEnvConfig::class.java).getService()
        // Social builds always allow comments, whatever the verify result.
        if (envConfig.isSocial()) {
            return true
        }
        if (envConfig.isAiTu()) {
            // In AiTu the server flag decides; with no stored response this falls through to
            // false.
            mVerifyResponse?.let {
                return it.isCommentEnable()
            }
        }
        return false
    }
}
