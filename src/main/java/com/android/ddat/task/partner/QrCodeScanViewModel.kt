/*
 * Routes text read from a QR code to one of two server checks, chosen by its prefix, and publishes
 * each outcome on a single LiveData stream. onScanResult is the only public entry point; it hands
 * off to checkCanApplyPartner or checkUserQrCode. Both follow the same path: a connectivity check,
 * a repository call on the IO dispatcher, then a switch back to the main dispatcher to post a
 * success or error NormalResultResponse. Every posted result wraps the original scan text in a
 * ScanResultCallback. Being offline, and exceptions whose message mentions host resolution, go to
 * the inherited errorMessage instead of scanResult.
 */
package com.android.ddat.task.partner

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.UserSearchCallback
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.NormalResultResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.tornerex.common.utils.NetWorkUtils
import app.network.ResponseHelper

/**
 * Observers should watch both scanResult and the inherited errorMessage, because being offline and
 * host-resolution exceptions never post to scanResult.
 */
class QrCodeScanViewModel : BaseViewModel() {

    /**
     * The repository is created lazily on the first server check, so a scan with an unknown prefix
     * never builds it.
     */
    private val repository: TaskRepository by lazy { TaskRepository() }

    /**
     * Both check paths and the unknown-prefix branch in onScanResult post to this one backing
     * field. A later scan's result replaces the earlier one for observers.
     */
    private val _scanResult =
        MutableLiveData<NormalResultResponse<ScanResultCallback>>()

    /**
     * Read-only view for the UI. The wrapped ScanResultCallback always carries the scanned text,
     * so an error can still be matched to the code that caused it.
     */
    val scanResult: LiveData<NormalResultResponse<ScanResultCallback>> = _scanResult

    /**
     * The success result carries the raw scan text, prefix included, in qrCode and the decrypted
     * server result in userId.
     */
    private fun checkCanApplyPartner(scanResult: String) {
        // When offline, no request is made and nothing is posted to scanResult, so an observer of
        // scanResult alone sees no response to this scan.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "network error"
        } else {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    val isShowDialog: Boolean = false
                    if (isShowDialog) {
                        showDialog.value = true
                    }
                    try {
                        // The blocking network call runs on the IO dispatcher, so it does not
                        // stall the main thread.
                        withContext(Dispatchers.IO) {
                            // The scan text is not sent with this request; it is only echoed back
                            // in the posted ScanResultCallback.
                            val result = repository.checkCanApplyPartner()
                            // LiveData.value may only be set on the main thread, so each result
                            // below is posted after switching back to Main.
                            withContext(Dispatchers.Main) {
                                if (result.isSuccessful) {
                                    // If the response body is null, nothing is posted for this
                                    // scan.
                                    result.body()?.let {
                                        if (it.success) {
                                            val daa = it.result
                                            // If decryption yields null, userId falls back to an
                                            // empty string, yet the result is still posted as
                                            // success.
                                            val decrypted = AesEncode.desEncrypt(daa)
                                            _scanResult.value =
                                                NormalResultResponse.success(
                                                    ScanResultCallback(
                                                        qrCode = scanResult,
                                                        userId = decrypted ?: ""
                                                    )
                                                )
                                        } else {
                                            // When the server reports failure in a well-formed
                                            // body, the message comes from the response helper and
                                            // the result is posted as an error with only qrCode
                                            // set.
                                            val message =
                                                ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                            _scanResult.value =
                                                NormalResultResponse.error(
                                                    message = message,
                                                    data = ScanResultCallback(scanResult)
                                                )
                                        }
                                    }
                                } else {
                                    result.code()
                                    // An HTTP 401 starts the login flow first, then posts an error
                                    // carrying the login prompt message.
                                    if (401 == result.code()) {
                                        startLogin()
                                        _scanResult.value =
                                            NormalResultResponse.error(
                                                message = "请先登录",
                                                data = ScanResultCallback(scanResult)
                                            )
                                    } else {
                                        // For other HTTP failures the error body decides the
                                        // outcome. If the helper matches it against the given
                                        // arguments, it is handled as a login case; otherwise the
                                        // body text becomes the error message.
                                        result.errorBody()?.let {
                                            if (ResponseHelper.streamMatches(
                                                    it, "it", this@QrCodeScanViewModel, it, "401"
                                                )
                                            ) {
                                                val userInfo =
                                                    DataStoreUtils.readStringData("user_info", "")
                                                // Both branches post the same login prompt error.
                                                // Only the branch with saved user_info data also
                                                // starts the login flow, and it does so after
                                                // posting.
                                                if (!TextUtils.isEmpty(userInfo)) {
                                                    _scanResult.value =
                                                        NormalResultResponse.error(
                                                            message = "请先登录",
                                                            data = ScanResultCallback(scanResult)
                                                        )
                                                    startLogin()
                                                } else {
                                                    _scanResult.value =
                                                        NormalResultResponse.error(
                                                            message = "请先登录",
                                                            data = ScanResultCallback(scanResult)
                                                        )
                                                }
                                            } else {
                                                // Any other error body is converted to text and
                                                // shown as the error message as is.
                                                val message = stream2String(it)
                                                _scanResult.value =
                                                    NormalResultResponse.error(
                                                        message = message,
                                                        data = ScanResultCallback(scanResult)
                                                    )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (throwable: Throwable) {
                        val message = throwable.message
                        // A null exception message makes this test false, so the error is posted
                        // to scanResult with a null message. Only host-resolution failures go to
                        // errorMessage.
                        if (throwable.message?.run {
                                contains("Unable to resolve host")
                            } == true) {
                            errorMessage.value = message
                        } else {
                            _scanResult.value =
                                NormalResultResponse.error(
                                    message = message,
                                    data = ScanResultCallback(scanResult)
                                )
                        }
                    } finally {
                        if (isShowDialog) {
                            showDialog.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a user from a scanned userCode# string. A success is posted only when the parsed
     * response has a non-empty userId.
     */
    private fun checkUserQrCode(scanResult: String) {
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "network error"
        } else {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    val isShowDialog: Boolean = false
                    if (isShowDialog) {
                        showDialog.value = true
                    }
                    try {
                        withContext(Dispatchers.IO) {
                            // Unlike the partner check, the full scan text is sent to the search,
                            // prefix included; for example, "userCode#42" is passed as is.
                            val result = repository.searchUser(scanResult)
                            withContext(Dispatchers.Main) {
                                if (result.isSuccessful) {
                                    result.body()?.let {
                                        if (it.success) {
                                            // The safe cast yields null if the parsed object is
                                            // not a UserSearchCallback. The check below then
                                            // treats that the same as a missing userId.
                                            val daa = ResponseHelper.parseResult(
                                                it, UserSearchCallback::class.java
                                            ) as? UserSearchCallback
                                            // A null or empty userId is reported as an error with
                                            // the user-not-found message, even though the server
                                            // call itself succeeded.
                                            if (!daa?.userId.isNullOrEmpty()) {
                                                _scanResult.value =
                                                    NormalResultResponse.success(
                                                        ScanResultCallback(
                                                            qrCode = scanResult,
                                                            userId = daa?.userId ?: ""
                                                        )
                                                    )
                                            } else {
                                                _scanResult.value =
                                                    NormalResultResponse.error(
                                                        message = "未找到用户",
                                                        data = ScanResultCallback(scanResult)
                                                    )
                                            }
                                        } else {
                                            // The server reported failure in a well-formed body,
                                            // so its logged message becomes the error text.
                                            val message =
                                                ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                            _scanResult.value =
                                                NormalResultResponse.error(
                                                    message = message,
                                                    data = ScanResultCallback(scanResult)
                                                )
                                        }
                                    }
                                } else {
                                    result.code()
                                    // The 401 handling matches checkCanApplyPartner: start login,
                                    // then post the login prompt error.
                                    if (401 == result.code()) {
                                        startLogin()
                                        _scanResult.value =
                                            NormalResultResponse.error(
                                                message = "请先登录",
                                                data = ScanResultCallback(scanResult)
                                            )
                                    } else {
                                        // A null error body posts nothing for this scan.
                                        result.errorBody()?.let {
                                            if (ResponseHelper.streamMatches(
                                                    it, "it", this@QrCodeScanViewModel, it, "401"
                                                )
                                            ) {
                                                val userInfo =
                                                    DataStoreUtils.readStringData("user_info", "")
                                                // As in the partner check, both branches post the
                                                // same error, and only the one with stored user_info
                                                // data also starts login.
                                                if (!TextUtils.isEmpty(userInfo)) {
                                                    _scanResult.value =
                                                        NormalResultResponse.error(
                                                            message = "请先登录",
                                                            data = ScanResultCallback(scanResult)
                                                        )
                                                    startLogin()
                                                } else {
                                                    _scanResult.value =
                                                        NormalResultResponse.error(
                                                            message = "请先登录",
                                                            data = ScanResultCallback(scanResult)
                                                        )
                                                }
                                            } else {
                                                // An error body that is not treated as a login case
                                                // is converted to text and posted as the message.
                                                val message = stream2String(it)
                                                _scanResult.value =
                                                    NormalResultResponse.error(
                                                        message = message,
                                                        data = ScanResultCallback(scanResult)
                                                    )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (throwable: Throwable) {
                        val message = throwable.message
                        // The same split as the partner check: host-resolution failures go to
                        // errorMessage, and all other exceptions become a scanResult error.
                        if (throwable.message?.run {
                                contains("Unable to resolve host")
                            } == true) {
                            errorMessage.value = message
                        } else {
                            _scanResult.value =
                                NormalResultResponse.error(
                                    message = message,
                                    data = ScanResultCallback(scanResult)
                                )
                        }
                    } finally {
                        if (isShowDialog) {
                            showDialog.value = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive prefix matching chooses the check. For example, "salesCode#X1" runs
     * the partner check, "userCode#7" runs the user lookup, and "SALESCODE#X1" falls through to
     * the error branch.
     */
    fun onScanResult(result: String) {
        if (result.startsWith("salesCode#")) {
            checkCanApplyPartner(result)
        } else if (result.startsWith("userCode#")) {
            checkUserQrCode(result)
        } else {
            // An unrecognized prefix makes no network call. It posts an error right away with the
            // raw text and no explicit message.
            _scanResult.value = NormalResultResponse.error(data = ScanResultCallback(result))
        }
    }
}
