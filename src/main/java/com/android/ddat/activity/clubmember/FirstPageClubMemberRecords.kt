/*
 * Loads the first page of club members. The request runs on the IO dispatcher. The result string
 * of a successful response is decrypted with AesEncode and parsed by Gson into a ListResponse of
 * User. The outcome is handed back by resuming successBlock, errorBlock or hostErrorBlock. A
 * loading flag on the base view model brackets the call when isShowDialog is true.
 */
package com.android.ddat.activity.clubmember

import android.text.TextUtils
import com.android.ddat.activity.entity.User
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdPageRequestBody
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取俱乐部成员首页记录
 *
 * @property isShowDialog 是否显示加载框
 * @property baseViewModel 基础视图模型
 * @property errorBlock 出错时恢复的续体
 * @property hostErrorBlock 无法解析主机时恢复的续体
 * @property viewModel 俱乐部成员列表视图模型
 * @property request 分页请求体
 * @property successBlock 成功时恢复的续体
 * @constructor 创建[获取俱乐部成员首页记录]
 */
class FirstPageClubMemberRecords(private val isShowDialog: Boolean, private val baseViewModel: BaseViewModel, private val errorBlock: Continuation<ListResponse<User>>, private val hostErrorBlock: Continuation<ListResponse<User>>, private val viewModel: ClubMemberListViewModel, private val request: IdPageRequestBody, private val successBlock: Continuation<ListResponse<User>>) {
    suspend fun invokeSuspend() {
        if (isShowDialog) baseViewModel.showDialog.value = true
        try {
            // Exceptions from decryption or parsing are caught by the inner try, so the outer
            // catch mostly sees failures of the request itself.
            val response = withContext(Dispatchers.IO) { FirstPageClubMemberRequest(viewModel, request).invokeSuspend() }
            try {
                if (response.isSuccessful) {
                    // If the body is null, no continuation is resumed.
                    response.body()?.let { baseResponse ->
                        if (baseResponse.success) {
                            val result = baseResponse.result
                            val decryptedString = AesEncode.desEncrypt(result)
                            // The TypeToken subclass keeps the generic ListResponse<User> type,
                            // which Gson needs to build each element as a User.
                            val userListType = FirstPageClubMemberTypeToken().type
                            val gson = Gson()
                            val list: ListResponse<User> = gson.fromJson(decryptedString, userListType)
                            list.let {
                                successBlock.resumeWith(Result.success(it))
                            }
                        } else {
                            val errorMessage = baseResponse.message.toString()
                            errorBlock.resumeWith(Result.failure(Exception(errorMessage)))
                        }
                    }
                } else {
                    response.errorBody()?.let {
                        val errorText = baseViewModel.stream2String(it)
                        if (errorText.contains("401")) {
                            // A "401" in the error text starts login only when the stored
                            // user_info string is non-empty. Either way errorBlock receives the
                            // log-in message.
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) baseViewModel.startLogin()
                            errorBlock.resumeWith(Result.failure(Exception("请先登录")))
                        } else {
                            errorBlock.resumeWith(Result.failure(Exception(errorText)))
                        }
                    }
                }
            } catch (e: Exception) {
                errorBlock.resumeWith(Result.failure(Exception(e.message)))
                CLog.e("BaseViewModel", e)
            }
        } catch (e: Throwable) {
            // Routing is by message text. A failure reading "Unable to resolve host ..." resumes
            // hostErrorBlock, and anything else resumes errorBlock.
            if (e.message.toString().contains("Unable to resolve host")) hostErrorBlock.resumeWith(Result.failure(Exception(e.message))) else errorBlock.resumeWith(Result.failure(Exception(e.message)))
        } finally {
            if (isShowDialog) baseViewModel.showDialog.value = false
        }
    }
}
