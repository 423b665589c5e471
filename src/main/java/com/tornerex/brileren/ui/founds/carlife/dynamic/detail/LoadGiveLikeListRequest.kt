/*
 * Loads one page of the like list for a dynamic and publishes it as a ListCallback in
 * _dynamicGiveLikeListV2. The loading flag is raised on the main thread, the repository call runs
 * on IO, and the result is handled back on Main. A 401 leads to login, a host-resolution failure
 * fills noNetworkMessage, and the finally block always lowers the flag.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.request.GiveLikeListRequestBody
import com.tornerex.brileren.data.bean.response.DynamicGiveLikePaggingResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 点赞列表(分页)
 *
 */
internal suspend fun DynamicDetailViewModel.loadGiveLikeListRequest(
    isShowDialog: Boolean,
    model: BaseViewModel,
    req: GiveLikeListRequestBody,
    pageNum: Int,
) {
    withContext(Dispatchers.Main) {
        if (isShowDialog) {
            model.showDialog.value = true
        }
        try {
            // The network call is wrapped in the try, so exceptions thrown here reach the catch
            // below and the finally still clears the dialog flag.
            withContext(Dispatchers.IO) {
                val response = mRepository.dynamicGiveLikeList(req)
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // A successful response with a null body emits nothing.
                        if (body != null) {
                            if (body.success) {
                                // When parseResult returns another type, the as? cast gives null,
                                // and the page is published as empty and ended.
                                val data = ResponseHelper.parseResult(
                                    body,
                                    DynamicGiveLikePaggingResponse::class.java
                                ) as? DynamicGiveLikePaggingResponse
                                // fewer than a full page of 20 records means the list has ended
                                _dynamicGiveLikeListV2.value = ListCallback(
                                    pageNum == 1,
                                    (data?.records?.size ?: 0) < 20,
                                    data?.records ?: emptyList()
                                )
                            } else {
                                // When success is false, the response is only logged, and list
                                // observers get no update.
                                ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                            }
                        }
                    } else if (401 == response.code()) {
                        model.startLogin()
                    } else {
                        response.errorBody()?.let {
                            // A match means an expired session, but login starts only if stored
                            // user_info is non-empty.
                            if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    model.startLogin()
                                }
                            } else {
                                model.stream2String(it)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // A null message becomes "null" and does not match, so every other failure is
            // swallowed without notice.
            if (e.message.toString().contains("Unable to resolve host")) {
                noNetworkMessage.value = e.message
            }
        } finally {
            if (isShowDialog) {
                model.showDialog.value = false
            }
        }
    }
}
