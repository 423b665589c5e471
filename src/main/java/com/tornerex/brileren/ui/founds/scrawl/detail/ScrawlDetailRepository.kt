/*
 * Forwards suspending network requests to an ApiService that Retrofit builds, with one repository
 * method for each service method. The class adds no caching, mapping, retry or error handling of
 * its own. Callers pass a prepared request object, except where a plain user id string is wrapped
 * here into a UserIdRequestBody. Every method is a suspend function, so it must be called from a
 * coroutine. Its return type and any exception are exactly those of the matching ApiService
 * method.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddFirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.AddSecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.AdmireRequest
import com.tornerex.brileren.data.bean.request.AttentionOrCancelAuthorRequest
import com.tornerex.brileren.data.bean.request.ChangeEditOrSeeRequest
import com.tornerex.brileren.data.bean.request.DeleteScrawlRequest
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import com.tornerex.brileren.data.bean.request.DynamicShareRequestBody
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawlPageOtherRequest
import com.tornerex.brileren.data.bean.request.ScrawlBrowseRequest
import com.tornerex.brileren.data.bean.request.ScrawlBuyRequest
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.brileren.data.bean.request.UserIdRequestBody

class ScrawlDetailRepository : BaseRepository() {
    /**
     * Built on first use rather than at construction. Kotlin's default lazy is synchronized, so
     * concurrent first calls still get a single instance, which every method below then reuses.
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }
    suspend fun addFirstComment(req: AddFirstCommentRequestBody) =
        apiService.addFirstComment(req)

    suspend fun addSecondComment(req: AddSecondCommentRequestBody) =
        apiService.addSecondComment(req)

    suspend fun admire(req: AdmireRequest) =
        apiService.admire(req)

    suspend fun attentionOrCancelAuthor(req: AttentionOrCancelAuthorRequest) =
        apiService.attentionOrCancelAuthor(req)

    suspend fun changeEditOrSee(req: ChangeEditOrSeeRequest) =
        apiService.changeEditOrSee(req)

    suspend fun commentFirstPage(req: FirstCommentRequestBody) =
        apiService.commentFirstPage(req)

    suspend fun commentSecondPage(req: SecondCommentRequestBody) =
        apiService.commentSecondPage(req)

    suspend fun deleteScrawl(req: DeleteScrawlRequest) =
        apiService.deleteScrawl(req)

    /**
     * Unlike the other methods, this passes a raw URL string straight through instead of a request
     * body. What the response holds and how it is read depend on suspendDownloadFile.
     */
    suspend fun downloadFile2(fileUrl: String) = apiService.suspendDownloadFile(fileUrl)

    suspend fun downloadOrEditNum(req: DownloadOrEditNumRequest) =
        apiService.downloadOrEditNum(req)

    suspend fun dynamicShare(req: DynamicShareRequestBody) =
        apiService.dynamicShare(req)

    /**
     * Wraps the bare id so callers need not build UserIdRequestBody. An empty or malformed id is
     * passed on unchanged, since nothing here checks it.
     */
    suspend fun getUserinfo(userId: String) =
        apiService.getUserinfo(UserIdRequestBody(userId))

    suspend fun giveLike(req: GiveLikeRequest) =
        apiService.giveLike(req)

    suspend fun guideQuery(req: GuideTypeRequest) =
        apiService.guideQuery(req)

    suspend fun removeFirstComment(req: IdRequest) =
        apiService.removeFirstComment(req)

    suspend fun removeSecondComment(req: IdRequest) =
        apiService.removeSecondComment(req)

    suspend fun scrawlBrowse(req: ScrawlBrowseRequest) =
        apiService.scrawlBrowse(req)

    suspend fun scrawlBuy(req: ScrawlBuyRequest) =
        apiService.scrawlBuy(req)

    suspend fun scrawlDetail(req: ScrawlDetailRequest) =
        apiService.scrawlDetail(req)

    /**
     * The three scrawl paging calls differ only in request type and endpoint. Pages are neither
     * merged nor cached in this class, so each call is a separate request to the service.
     */
    suspend fun scrawlPage(req: PaggingScrawRequestBody) =
        apiService.scrawlPage(req)

    suspend fun scrawlPageMe(req: PaggingRequestBody) =
        apiService.scrawlPageMe(req)

    suspend fun scrawlPageOther(req: PaggingScrawlPageOtherRequest) =
        apiService.scrawlPageOther(req)

    /**
     * Uses the same wrapping as getUserinfo, sending the id inside a UserIdRequestBody.
     */
    suspend fun share(userId: String) =
        apiService.share(UserIdRequestBody(userId))
}
