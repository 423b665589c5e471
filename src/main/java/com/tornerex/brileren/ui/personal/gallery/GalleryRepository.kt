/*
 * Forwards scrawl paging, like, purchase-list and purchase-removal requests to ApiService. Each
 * suspend method passes its request unchanged and returns the raw Retrofit Response, so callers
 * must check the HTTP status and read the BaseResponse body themselves, and must call from a
 * coroutine.
 */
package com.tornerex.brileren.ui.personal.gallery

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.GiveLikeRequest
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.request.PaggingScrawlPageOtherRequest
import com.tornerex.brileren.data.bean.request.SearchKeywordRequestBody
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class GalleryRepository : BaseRepository() {

    /**
     * Built through RetrofitManager on first use, then reused by every method in this class.
     */
    private val apiService by lazy {
        RetrofitManager.instance.create(ApiService::class.java)
    }

    suspend fun scrawlPageOther(req: PaggingScrawlPageOtherRequest): Response<BaseResponse> =
        apiService.scrawlPageOther(req)

    suspend fun giveLike(req: GiveLikeRequest): Response<BaseResponse> =
        apiService.giveLike(req)

    suspend fun scrawlPageMe(req: PaggingRequestBody): Response<BaseResponse> =
        apiService.scrawlPageMe(req)

    suspend fun scrawlBuyList(req: SearchKeywordRequestBody): Response<BaseResponse> =
        apiService.scrawlBuyList(req)

    suspend fun scrawlBuyRemove(req: IdRequest): Response<BaseResponse> =
        apiService.scrawlBuyRemove(req)
}
