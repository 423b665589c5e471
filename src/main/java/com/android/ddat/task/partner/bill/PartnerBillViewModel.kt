/*
 * Fetches a partner's balance by partner id through TaskRepository and publishes the parsed
 * Partner through partnerBalanceData, or reports failures through the inherited errorMessage. The
 * network call runs on the IO dispatcher. Results are then handed back to Main, because both
 * LiveData values are set with .value. A 401 status starts login directly, while other error
 * bodies containing "401" may also lead to login. Each getPartnerBalance call launches its own
 * coroutine, so overlapping calls can deliver results in any order.
 */
package com.android.ddat.task.partner.bill

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.partner.Partner
import com.android.ddat.task.entity.request.PartnerBalanceRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PartnerBillViewModel : BaseViewModel() {
    /**
     * Created on the first getPartnerBalance call, then reused for later calls.
     */
    private val mRepository by lazy { TaskRepository() }
    private val _partnerBalanceData = MutableLiveData<Partner>()
    /**
     * Read-only view for observers, so only this class writes the balance.
     */
    val partnerBalanceData: LiveData<Partner> = _partnerBalanceData

    fun getPartnerBalance(partnerId: String) {
        val tempParam = PartnerBalanceRequest(
            partnerId
        )
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepository.getPartnerBalance(tempParam)
                        // Switching back to Main is required because .value may only be set on the
                        // main thread.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful status with a null body updates neither LiveData.
                                response.body()?.let {
                                    if (it.success) {
                                        val partner = ResponseHelper.parseResultT(it, Partner::class.java)
                                        // The nullable cast lets a null parse result through, so
                                        // observers may receive null.
                                        _partnerBalanceData.value = partner as Partner?
                                    } else {
                                        CLog.d("HTTP RESPONSE", it.toString())
                                        errorMessage.value = it.message
                                    }
                                }
                            } else {
                                // A 401 status always starts login, whatever user info is stored,
                                // unlike the error-body check below.
                                if (401 == response.code()) {
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    response.errorBody()?.let {
                                        // When the error body contains "401",
                                        // login starts only if "user_info" is
                                        // stored non-empty, but the login message is set either
                                        // way.
                                        val errorText = stream2String(it)
                                        // This is a plain substring test, so "401" anywhere in the
                                        // text matches, for example inside "14012".
                                        if (errorText.contains("401")) {
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            )
                                                startLogin()
                                            errorMessage.value = "请先登录"
                                        } else {
                                            // The raw error body text becomes the message.
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Host resolution failures set no message. Any other throwable sets
                    // errorMessage, and a null message becomes null because toString() gives
                    // "null".
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        errorMessage.value = e.message
                    }
                }
            }
        }
    }
}
