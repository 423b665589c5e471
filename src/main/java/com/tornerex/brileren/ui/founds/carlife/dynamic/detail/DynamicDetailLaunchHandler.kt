/*
 * Turns a finished Retrofit response for a dynamic's detail into view model state. A successful
 * body marked success fills dynamicDetail. Every other outcome it recognises writes text to
 * dynamicDetailError and may start login. A successful response with a null body changes nothing.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.text.TextUtils
import app.network.ResponseHelper
import com.android.ddat.activityexport.entity.DynamicEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class DynamicDetailLaunchHandler(
    private val response: Response<*>,
    private val baseViewModel: BaseViewModel,
    private val viewModel: DynamicDetailViewModel
) {
    fun handle() {
        if (response.isSuccessful) {
            val responseBody = response.body() as BaseResponse?
            responseBody?.let {
                if (it.success) {
                    // The safe cast stores null, rather than throwing, when the parse result is
                    // not a DynamicEntity.
                    viewModel.dynamicDetail.value =
                        ResponseHelper.parseResult(it, DynamicEntity::class.java) as? DynamicEntity
                } else {
                    viewModel.dynamicDetailError.value = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                //重新登录
                baseViewModel.startLogin()
                viewModel.dynamicDetailError.value = "请先登录"
            } else {
                response.errorBody()?.let {
                    // When streamMatches matches the error body against "401", both branches show
                    // the same login prompt. Login is started only when the stored user_info
                    // string is non-empty.
                    if (ResponseHelper.streamMatches(it, "it", baseViewModel, it, "401")) {
                        val string = DataStoreUtils.readStringData("user_info", "")
                        if (!TextUtils.isEmpty(string)) {
                            viewModel.dynamicDetailError.value = "请先登录"
                            baseViewModel.startLogin()
                        } else {
                            viewModel.dynamicDetailError.value = "请先登录"
                        }
                    } else {
                        viewModel.dynamicDetailError.value = baseViewModel.stream2String(it)
                    }
                }
            }
        }
    }
}
