/*
 * Wraps the ApiService endpoints used by the dynamic detail screen: post detail, first- and
 * second-level comment pages, likes, admires, comment adding and removal, sharing, following the
 * author, guide queries and browse records. Each method suspends, forwards its request to one
 * endpoint and returns the raw Response, with no caching or error handling. Callers check the HTTP
 * status and read the BaseResponse. Two methods take a plain user id and wrap it themselves.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.AdmireListRequestBody
import com.tornerex.brileren.data.bean.request.AdmireRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.DynamicEveryoneEeeRequest
import com.tornerex.brileren.data.bean.request.DynamicGiveLikeRequestBody
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.GiveLikeListRequestBody
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.UserIdRequestBody
import retrofit2.Response

class DynamicDetailRepository : BaseRepository() {
    /**
     * Lazily created on first call and then shared by every method.
     */
    private val apiService: ApiService by lazy {
        (RetrofitManager.instance.create(ApiService::class.java))
    }
    /**
     * The id is wrapped in UserIdRequestBody, the same body that share sends.
     */
    suspend fun getUserinfo(userid: String): Response<BaseResponse> {
        return apiService.getUserinfo(UserIdRequestBody(userid))
    }

    suspend fun dynamicDetail(idRequestBody: IdRequest): Response<BaseResponse> {
        return apiService.dynamicDetail(idRequestBody)
    }

    /**
     * Loads a page of top-level comments. Second-level replies come from commentSecondPage.
     */
    suspend fun commentFirstPage(requestBody: FirstCommentRequestBody): Response<BaseResponse> {
        return apiService.commentFirstPage(requestBody)
    }

    suspend fun commentSecondPage(requestBody: SecondCommentRequestBody): Response<BaseResponse> {
        return apiService.commentSecondPage(requestBody)
    }

    /**
     * Sends the like action. dynamicGiveLikeList reads who liked the post.
     */
    suspend fun dynamicGiveLike(requestBody: DynamicGiveLikeRequestBody): Response<BaseResponse> {
        return apiService.dynamicGiveLike(requestBody)
    }

    /**
     * Sends the admire action. dynamicAdmireList reads the admirers.
     */
    suspend fun admire(requestBody: AdmireRequest): Response<BaseResponse> {
        return apiService.admire(requestBody)
    }

    suspend fun dynamicGiveLikeList(requestBody: GiveLikeListRequestBody): Response<BaseResponse> {
        return apiService.dynamicGiveLikeList(requestBody)
    }

    suspend fun dynamicAdmireList(requestBody: AdmireListRequestBody): Response<BaseResponse> {
        return apiService.dynamicAdmireList(requestBody)
    }

    /**
     * Removes the whole post by id. Comment removal uses removeFirstComment and
     * removeSecondComment.
     */
    suspend fun dynamicRemove(req: IdRequest): Response<BaseResponse> {
        return apiService.dynamicRemove(req)
    }

    /**
     * Adds a top-level comment. Replies use addSecondComment with their own body type.
     */
    suspend fun addFirstComment(requestBody: AddFirstCommentRequestBody): Response<BaseResponse> {
        return apiService.addFirstComment(requestBody)
    }

    suspend fun addSecondComment(requestBody: AddSecondCommentRequestBody): Response<BaseResponse> {
        return apiService.addSecondComment(requestBody)
    }

    suspend fun dynamicEveryoneEee(requestBody: DynamicEveryoneEeeRequest): Response<BaseResponse> {
        return apiService.dynamicEveryoneEee(requestBody)
    }

    suspend fun dynamicShare(requestBody: DynamicShareRequestBody): Response<BaseResponse> {
        return apiService.dynamicShare(requestBody)
    }

    /**
     * A single endpoint both follows and unfollows, so the request body decides which happens.
     */
    suspend fun attentionOrCancelAuthor(requestBody: AttentionOrCancelAuthorRequest): Response<BaseResponse> {
        return apiService.attentionOrCancelAuthor(requestBody)
    }

    /**
     * Removes a top-level comment, using the same IdRequest type as dynamicDetail and
     * dynamicRemove.
     */
    suspend fun removeFirstComment(idRequestBody: IdRequest): Response<BaseResponse> {
        return apiService.removeFirstComment(idRequestBody)
    }

    suspend fun removeSecondComment(idRequestBody: IdRequest): Response<BaseResponse> {
        return apiService.removeSecondComment(idRequestBody)
    }

    suspend fun guideQuery(type: GuideTypeRequest): Response<BaseResponse> {
        return apiService.guideQuery(type)
    }

    /**
     * Like getUserinfo, this wraps the plain user id before sending.
     */
    suspend fun share(userid: String): Response<BaseResponse> {
        return apiService.share(UserIdRequestBody(userid))
    }

    suspend fun scrawlBrowse(requestBody: ScrawlBrowseRequest): Response<BaseResponse> {
        return apiService.scrawlBrowse(requestBody)
    }
}
