/*
 * Routes one Retrofit response for the group list into ReleaseViewModel state. A successful body
 * with success set has its result parsed into GroupListResponse items and published to groupList.
 * A failed body or HTTP error sets errorMessage instead. The error branch also decides whether to
 * ask baseModel to start a login.
 */
package com.tornerex.brileren.ui.graffiti.release

import android.text.TextUtils
import app.network.ResponseHelper
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.tornerex.library.utils.DataStoreUtils
import retrofit2.Response

class GroupListHandler(
    private val response: Response<*>,
    private val baseModel: BaseViewModel,
    private val releaseViewModel: ReleaseViewModel
) {
    fun handle() {
        if (response.isSuccessful) {
            (response.body() as BaseResponse?)?.let { baseResponse ->
                if (baseResponse.success) {
                    // If parsing yields null, groupList keeps its previous value.
                    ResponseHelper.parseResultList(
                        baseResponse,
                        GroupListResponse::class.java,
                        "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                    )?.let { groupList ->
                        releaseViewModel.groupList.value = groupList
                    }
                } else {
                    releaseViewModel.errorMessage.value =
                        baseResponse.message.toString()
                }
            }
        } else {
            // A null error body leaves all state unchanged.
            response.errorBody()?.let { errorBody ->
                // 错误内容包含 "401" 时视为未登录
                if (ResponseHelper.streamMatches(errorBody, "it", baseModel, errorBody, "401")) {
                    // Login is started only when a non-empty user_info value is stored; the
                    // message below is set either way.
                    if (!TextUtils.isEmpty(
                            DataStoreUtils.readStringData(
                                "user_info",
                                ""
                            )
                        )
                    ) {
                        baseModel.startLogin()
                    }
                    releaseViewModel.errorMessage.value = "请先登录"
                } else {
                    // Any other error body is turned into text and shown as the message.
                    releaseViewModel.errorMessage.value = baseModel.stream2String(errorBody)
                }
            }
        }
    }
}
