package com.tornerex.brileren.ui.founds.scrawl.detail.comments

import android.text.TextUtils

import app.network.ResponseHelper

import com.android.ddat.activity.comment.entity.FirstLevelCommentEntity
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils

import retrofit2.Response

/**
 * Apply the HTTP response from sending a first-level comment.
 * Returns null when the response carries no body to handle.
 */
fun sendCommentResult(
    response: Response<*>,
    model: BaseViewModel,
    vm: ScrawlCommentsViewModel
): Unit? {
    if (response.isSuccessful) {
        // A successful response with a null body returns null; every other path returns Unit.
        return (response.body() as BaseResponse<Any>?)?.let { baseResponse ->
            if (baseResponse.success) {
                val entity =
                    ResponseHelper.parseResult(baseResponse, FirstLevelCommentEntity::class.java) as? FirstLevelCommentEntity
                vm._mFirstLevelCommentSuccess.value = entity
            } else {
                vm.errorMessage.value = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
            }
            Unit
        }
    } else {
        response.code()
        // A 401 status opens login no matter what user info is stored.
        if (401 == response.code()) {
            model.startLogin()
            vm.errorMessage.value = "请先登录"
            return Unit
        } else {
            return response.errorBody()?.let {
                // An error body reading exactly "401" also means logged out, but login opens only
                // when stored user info is non-empty.
                if (model.stream2String(it) == "401") {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))
                    ) {
                        vm.errorMessage.value = "请先登录"
                        model.startLogin()
                    } else {
                        vm.errorMessage.value = "请先登录"
                    }
                } else {
                    vm.errorMessage.value = model.stream2String(it)
                }
                Unit
            }
        }
    }
}
