/*
 * Loads one page of club members and publishes the outcome on the view model.
 * requestClubMemberList shows the shared dialog flag if asked, runs the repository call on the IO
 * dispatcher and passes the response to processClubMemberResponse. That function decrypts a
 * successful payload, parses it into users and posts them with a last-page flag. Server refusals,
 * HTTP errors and thrown exceptions all end up in errorMessage.
 */
package com.android.ddat.activity.clubmember

import android.text.TextUtils

import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdPageRequestBody
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.android.ddat.activity.entity.User
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

internal suspend fun requestClubMemberList(
    isShowDialog: Boolean,
    baseModel: BaseViewModel,
    viewModel: ClubMemberListViewModel,
    req: IdPageRequestBody
) {
    // The dialog is hidden in the finally block, so it is cleared whether the call succeeds or
    // throws.
    if (isShowDialog) baseModel.showDialog.value = true
    try {
        // Only the network call runs on IO; the response handling after it runs on the caller's
        // dispatcher.
        val response = withContext(Dispatchers.IO) {
            mRepository.clubPageUser(req)
        }
        processClubMemberResponse(baseModel, viewModel, response)
    } catch (e: Throwable) {
        if (e.message.toString().contains("Unable to resolve host"))
            viewModel.errorMessage.value = e.message
        else
            viewModel.errorMessage.value = e.message
    } finally {
        if (isShowDialog) baseModel.showDialog.value = false
    }
}

private fun processClubMemberResponse(
    baseModel: BaseViewModel,
    viewModel: ClubMemberListViewModel,
    response: Response<BaseResponse>
) {
    try {
        if (response.isSuccessful) {
            response.body()?.let {
                if (it.success) {
                    // The result field arrives encrypted and must be decrypted before Gson can
                    // parse it.
                    val desResponse = AesEncode.desEncrypt(it.result)
                    val type = object : TypeToken<ListResponse<User>?>() {
                    }.type
                    val userListResponse: ListResponse<User> = Gson().fromJson(desResponse, type)
                    // A missing records list becomes empty, so the view still receives a callback.
                    val userList = (userListResponse?.records ?: emptyList())
                    // Fewer than 10 records marks the last page: 7 records gives true, 10 gives
                    // false.
                    viewModel._clubMemberListData.value =
                        MemberListCallback(userList, userList.size < 10)
                } else {
                    viewModel.errorMessage.value = it.message.toString()
                }
            }
        } else {
            response.errorBody()?.let {
                val errorText = baseModel.stream2String(it)
                // An error body containing "401" counts as logged out; login is only started when
                // stored user_info is non-empty.
                if (errorText.contains("401")) {
                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                        baseModel.startLogin()
                    }
                    viewModel.errorMessage.value = "请先登录"
                } else {
                    //返回错误信息
                    viewModel.errorMessage.value = errorText
                }
            }
        }
    } catch (e: Exception) {
        // Decryption or parsing failures land here, are shown as the message and logged.
        viewModel.errorMessage.value = e.message
        CLog.e("BaseViewModel", e)
    }
}
