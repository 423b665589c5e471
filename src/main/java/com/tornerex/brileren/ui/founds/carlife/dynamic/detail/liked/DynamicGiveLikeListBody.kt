/*
 * Runs the liked-list request on the IO dispatcher and hands the raw Retrofit response to a
 * callback on the main thread, with an optional loading dialog around the call. Any failure other
 * than cancellation is caught, and its message is posted to errorMessage.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.GiveLikeListRequestBody

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

suspend fun DynamicLikedViewModel.dynamicGiveLikeListBody(
    baseViewModel:BaseViewModel,
    mRepository:DynamicLikedRepository,
    req: GiveLikeListRequestBody,
    showLoadingDialog:Boolean = false,
    requestBlock: suspend (Response<*>) -> Unit,
){
    if (showLoadingDialog) baseViewModel.showDialog.value = true //显示dialog
    try {
        withContext(Dispatchers.IO) {
            val result = mRepository.dynamicGiveLikeListRequest(req)
            // 回到主线程处理响应
            withContext(Dispatchers.Main) {
                requestBlock.invoke(result)
            }
        }

    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine ends normally and is not reported as an error.
        throw e
    } catch (e: Throwable) {
        // 接口异常时
        errorMessage.value = e.message
    } finally {
        // Runs on success, on failure and on cancellation, so the dialog never stays open.
        if (showLoadingDialog) baseViewModel.showDialog.value = false
    }
}
