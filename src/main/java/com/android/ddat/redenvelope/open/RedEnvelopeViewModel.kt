/*
 * Loads one red envelope's details and then receives it, with both operations writing the same
 * LiveData. detailRedEnvelope replaces the stored entity with the fetched one, or with null on
 * business, auth or most exception failures. openRedEnvelope posts a receive request and copies
 * the points and status fields from the reply into the entity already held. It changes nothing if
 * no detail is loaded, so the detail call must finish first. Both toggle showDialog around the
 * call, run the request on the IO dispatcher and switch back to Main before touching LiveData.
 */
package com.android.ddat.redenvelope.open

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.export.redenvelope.entity.RedEnvelopeEntity
import com.android.ddat.redenvelope.api.RedEnvelopeRepo
import com.android.ddat.redenvelope.api.request.RedEnvelopeDetailRequest
import com.android.ddat.redenvelope.api.request.RedEnvelopeReceiveRequest
import com.android.ddat.redenvelope.api.response.OpenRedEnvelopeResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RedEnvelopeViewModel : BaseViewModel() {
    /**
     * Created on first use, so the repository is not built until a request is made.
     */
    private val mRepo by lazy {
        RedEnvelopeRepo()
    }
    /**
     * Null here tells observers that loading failed or was rejected, not only that nothing has
     * loaded yet.
     */
    private val _redEnvelopeDetail = MutableLiveData<RedEnvelopeEntity?>()
    val redEnvelopeDetail: LiveData<RedEnvelopeEntity?> = _redEnvelopeDetail

    fun detailRedEnvelope(id: String) {
        // Fixed to true, so every call shows and then hides the loading dialog.
        val isShowDialog = true
        viewModelScope.launch {
            // The outer Main context lets showDialog and the LiveData be set through value, which
            // LiveData only allows on the main thread.
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                runCatching {
                    withContext(Dispatchers.IO) {
                        mRepo.detailRedEnvelope(RedEnvelopeDetailRequest(id)).apply {
                            // The response is read back on Main because the branches below assign
                            // LiveData values directly.
                            withContext(Dispatchers.Main) {
                                if (isSuccessful) {
                                    // A successful HTTP status with a null body publishes nothing
                                    // and leaves the previous detail in place.
                                    body()?.let { body ->
                                        if (body.success) {
                                            // The safe cast gives null if the parsed result is not
                                            // a RedEnvelopeEntity, and observers then see it the
                                            // same way as a failed load.
                                            val entity = ResponseHelper.parseResult(
                                                body, RedEnvelopeEntity::class.java
                                            ) as? RedEnvelopeEntity
                                            _redEnvelopeDetail.value = entity
                                        } else {
                                            ResponseHelper.logResponse(body, "HTTP RESPONSE")
                                            _redEnvelopeDetail.value = null
                                        }
                                    }
                                } else {
                                    val responseCode = code()
                                    // An HTTP 401 always sends the user to login and clears the
                                    // detail.
                                    if (401 == responseCode) {
                                        startLogin();
                                        _redEnvelopeDetail.value = null
                                    } else {
                                        errorBody()?.let { body ->
                                            if (stream2String(body).contains("401")) {
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    _redEnvelopeDetail.value = null
                                                    startLogin();
                                                }else{
                                                    _redEnvelopeDetail.value = null
                                                }
                                            } else {
                                                stream2String(body)
                                                _redEnvelopeDetail.value = null
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.onFailure {
                    // Host-resolution failures leave the current detail as it was, while any other
                    // exception clears it.
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        it.message
                        _redEnvelopeDetail.value = null
                    }
                }
                // Runs after both success and caught failures, because runCatching keeps the
                // exception from skipping this step.
                if (isShowDialog) {
                    showDialog.value = false
                }
            }
        }
    }

    fun openRedEnvelope(id: String) {
        val isShowDialog = true
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                runCatching {
                    withContext(Dispatchers.IO) {
                        // The receive call reuses the same IO-then-Main switching as the detail
                        // call.
                        mRepo.receiveRedEnvelope(RedEnvelopeReceiveRequest(id)).apply {
                            withContext(Dispatchers.Main) {
                                if (isSuccessful) {
                                    body()?.let { body ->
                                        if (body.success) {
                                            val response = ResponseHelper.parseResult(
                                                body, OpenRedEnvelopeResponse::class.java
                                            ) as? OpenRedEnvelopeResponse
                                            // The held entity is changed in place and assigned
                                            // again so observers are notified. If the reply failed
                                            // to parse, response is null and all three fields
                                            // become null.
                                            _redEnvelopeDetail.value?.let {
                                                it.userIntegral = response?.userIntegral
                                                it.receiveStatus = response?.receiveStatus
                                                it.status = response?.status
                                                _redEnvelopeDetail.value = it
                                            }
                                        } else {
                                            // A business failure is only logged and the loaded
                                            // detail stays unchanged.
                                            ResponseHelper.logResponse(body, "HTTP RESPONSE")
                                        }
                                    }
                                } else {
                                    val responseCode = code()
                                    // Unlike the detail call, receive errors never clear the
                                    // detail, so the envelope stays on screen after a failed open.
                                    if (401 == responseCode) {
                                        startLogin();
                                    } else {
                                        errorBody()?.let { body ->
                                            if (stream2String(body).contains("401")) {
                                                // A body containing "401" leads to login only when
                                                // "user_info" is stored; otherwise nothing changes.
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    startLogin()
                                                }
                                            } else {
                                                stream2String(body)
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }.onFailure {
                    // No exception changes the detail here, whatever its message.
                    if (it.message.toString().contains("Unable to resolve host")) {
                        it.message
                    } else {
                        it.message
                    }
                }
                // The dialog is hidden once the request has finished or failed.
                if (isShowDialog) {
                    showDialog.value = false
                }
            }
        }
    }
}
