/*
 * Fetches guide data for a guide type on the IO dispatcher and returns its decrypted result, or
 * null on failure, showing a toast with the server message or a log-in prompt instead.
 */
package com.android.ddat.login.login

import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.export.IGuideQueryManager
import com.tornerex.common.R
import com.tornerex.common.base.http.DtHttpResponseUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.didi.drouter.annotation.Service
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

@Service(function = [IGuideQueryManager::class])
class GuideQueryManager : IGuideQueryManager {

    /**
     * Created on the first query, then reused by later calls on this instance.
     */
    private val mRepository by lazy { LoginRepository() }
    override suspend fun queryGuideInfo(guideType: Int): String? = withContext(Dispatchers.IO) {
        var result: String? = null
        val guideTypeRequest = GuideTypeRequest(guideType)
        mRepository.guideQuery(guideTypeRequest).let {
            if (it.isSuccessful) {
                it.body()?.apply {
                    // An HTTP success can still carry a failed business flag, in which case only
                    // the server message is shown.
                    if (success) {
                        // The payload arrives encrypted and is decrypted before being returned.
                        result = AesEncode.desEncrypt(this.result) as String
                    } else {
                        DRouter.build(IToast::class.java).getService().showToast(message)
                    }
                }
            } else {
                // Other error codes prompt log-in only when the error body text contains "401";
                // otherwise nothing is shown.
                if (401 == it.code()) {
                    DRouter.build(IToast::class.java).getService()
                        .showToast(R.string.please_log_in_first)
                } else {
                    it.errorBody()?.let { error ->
                        if (DtHttpResponseUtils.stream2String(error).contains("401")) {
                            DRouter.build(
                                IToast::class.java
                            ).getService().showToast(R.string.please_log_in_first)
                        }
                    }
                }
            }
        }
        // Stays null unless the body reported success.
        return@withContext result
    }

}
