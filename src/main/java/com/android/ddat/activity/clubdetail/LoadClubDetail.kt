/*
 * Fetches club detail through `mRepo.clubInfo` and publishes the outcome to `_clubDetail` or
 * `errorMessage`, optionally wrapping the call in a loading dialog. The work starts on the main
 * dispatcher so the dialog flag is set there. The network call runs on IO, then control switches
 * back to main before any state is touched. Response handling follows the same success, 401 and
 * error-body rules as `applyClubRatioResponse`. Thrown errors are reported unless they are
 * host-resolution failures, and the dialog is always cleared in `finally`.
 */
package com.android.ddat.activity.clubdetail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.request.CommunityInfoRequest
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClubDetailViewModel.loadClubDetail(
    isShowDialog: Boolean,
    model: BaseViewModel,
    request: CommunityInfoRequest,
) {
    // The `showDialog` assignments and the `finally` block both run on the main dispatcher.
    withContext(Dispatchers.Main) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            withContext(Dispatchers.IO) {
                val apiResponse = mRepo.clubInfo(request)
                // This hops back to main so that `_clubDetail` and `errorMessage` are not written
                // from the IO thread.
                withContext(Dispatchers.Main) {
                    if (apiResponse.isSuccessful) {
                        apiResponse.body()?.let {
                            if (it.success) {
                                // The cast yields null for any parse result that is not a
                                // `ClubEntity`, so `_clubDetail` may be set to null.
                                _clubDetail.value = ResponseHelper.parseResult(it, ClubEntity::class.java) as? ClubEntity
                            } else {
                                val errorMsg = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                errorMessage.value = errorMsg
                            }
                        }
                    } else {
                        apiResponse.code()
                        if (401 == apiResponse.code()) {
                            model.startLogin()
                            errorMessage.value = "请先登录"
                        } else {
                            apiResponse.errorBody()?.let {
                                // An error body mentioning 401 is treated as an expired login
                                val bodyText = model.stream2String(it)
                                if (bodyText.contains("401")) {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        errorMessage.value = "请先登录"
                                        model.startLogin()
                                    } else {
                                        errorMessage.value = "请先登录"
                                    }
                                } else {
                                    errorMessage.value = bodyText
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // When the message contains "Unable to resolve host", `errorMessage` is left
            // unchanged. Any other thrown error sets it to the message, which may be null.
            if (e.message.toString().contains("Unable to resolve host")) {
                e.message
            } else {
                errorMessage.value = e.message
            }
        } finally {
            // This is reset only when this call raised the dialog, and it runs after success,
            // error or exception alike.
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
