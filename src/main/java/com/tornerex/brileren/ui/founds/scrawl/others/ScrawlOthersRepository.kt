/*
 * Turns each call into a suspend request on a Retrofit-created ApiService and returns that
 * service's result unchanged, with no extra handling here. Most methods pass a request object
 * built by the caller straight through. The user-info and share methods instead build the request
 * object from plain strings.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddBlacklistRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.DynamicEveryoneEeeRequest
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.OtherUserInfoRequest
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import com.tornerex.common.data.network.RetrofitManager

class ScrawlOthersRepository : BaseRepository() {

    /**
     * Created on first access from the shared RetrofitManager instance, then reused by every later
     * call on this repository.
     */
    val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun addBlacklist(req: AddBlacklistRequest) = apiService.addBlacklist(req)

    suspend fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest) = apiService.attentionOrCancelAuthor(req)

    suspend fun cancelBlacklist(req: AddBlacklistRequest) = apiService.cancelBlacklist(req)

    suspend fun dynamicEveryoneEee(req: DynamicEveryoneEeeRequest) = apiService.dynamicEveryoneEee(req)

    suspend fun dynamicRemove(req: IdRequest) = apiService.dynamicRemove(req)

    suspend fun dynamicShare(req: DynamicShareRequestBody) = apiService.dynamicShare(req)

    /**
     * The user id goes in as authorUserId. currentLoginUserId is null by default, so it stays
     * unset unless the caller passes one.
     */
    suspend fun getOtherUserInfo(userId: String, currentLoginUserId: String? = null) =
        apiService.getOtherUserInfo(OtherUserInfoRequest(authorUserId = userId, currentLoginUserId = currentLoginUserId))

    /**
     * Only imAccountId is set, so every other OtherUserInfoRequest field keeps its default value.
     */
    suspend fun getOtherUserInfoByImAccountId(imAccountId: String) =
        apiService.getOtherUserInfoByImAccountId(OtherUserInfoRequest(imAccountId = imAccountId))

    suspend fun share(userId: String) =
        apiService.share(UserIdRequestBody(userId))
}
