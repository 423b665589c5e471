/*
 * Fetches a user's profile through the scrawl view model's repository and handles the reply on
 * Main. A successful reply is parsed into UserInfo, and its id, nickname and full JSON are stored
 * with DataStoreUtils. An HTTP 401 starts login. An error body matching "401" starts login only if
 * user info was stored before. Any other error body goes to stream2String.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.text.TextUtils
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun userInfoRequest(
    viewModel: BaseViewModel,
    scrawlViewModel: ScrawlDetailV2ViewModel,
    userId: String
){
    // The request runs on the caller's dispatcher, and only the handling below moves to Main.
    val response = scrawlViewModel.mRepository.getUserinfo(userId)
    withContext(Dispatchers.Main){
        if (response.isSuccessful) { // 如果请求成功
            val body = response.body()?: return@withContext // 从响应体结果中抽离出基类实体
            val success = body.success
            if (success) { // 如果得到正确的结果
                // 解析实际的结果
                val userInfo = ResponseHelper.parseResult(body, UserInfo::class.java) as? UserInfo
                userInfo?.let {
                    DataStoreUtils.putSyncData("user_id", it.id)
                    DataStoreUtils.putSyncData("nickname", it.nickname)
                    DataStoreUtils.putSyncData("user_info", JsonUtils.toJson(userInfo))
                }
            }  else {
                // 打印错误信息
                ResponseHelper.logResponse(body, "HTTP RESPONSE")
            }
        } else {
            val code = response.code()
            //登录失效
            if (401 == response.code()) {
                viewModel.startLogin()
            } else {
                val errorBody = response.errorBody() ?: return@withContext
                // checks whether the error body reports "401"
                if (ResponseHelper.streamMatches(errorBody, "it", viewModel, errorBody, "401")) {
                    // If no user_info is stored, the matching error leads to no action.
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))){
                        viewModel.startLogin()
                    }
                } else {
                    viewModel.stream2String(errorBody)
                }
            }
        }
    }
}
