/*
 * Runs the club edit request on the IO dispatcher, then passes the response to
 * clubEditResponseBlock on Main. When isShowDialog is true, model.showDialog is set before the
 * call and cleared afterwards, whatever the outcome.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.edit

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.ClubEditRequestBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 请求云端数据
 */
internal suspend fun clubEditRequestBlock(
    isShowDialog: Boolean,
    model: BaseViewModel,
    viewModel: CarCircleEditViewModel,
    body: ClubEditRequestBody
) {
    if (isShowDialog) {
        model.showDialog.value = true
    }
    try {
        withContext(Dispatchers.IO) {
            val response = requestClubEdit(body)
            // LiveData 只能在主线程更新
            withContext(Dispatchers.Main) {
                clubEditResponseBlock(response, model, viewModel)
            }
        }
    } catch (e: Throwable) {
        // Any Throwable from the request or from the response handler ends here, and its message,
        // which may be null, becomes errorMessage.
        if (e.message.toString().contains("Unable to resolve host")) {
            viewModel.errorMessage.value = e.message
        } else {
            viewModel.errorMessage.value = e.message
        }
    } finally {
        if (isShowDialog) {
            model.showDialog.value = false
        }
    }
}
