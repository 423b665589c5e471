/*
 * Forwards graffiti-animation network calls to a Retrofit ApiService, one suspend method per
 * endpoint, without changing requests or results. The template, template image, text image, pixel
 * and scrawl-detail calls return the raw Retrofit Response wrapping a BaseResponse, so callers
 * must check the status and body themselves. The file download returns the ResponseBody directly.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.ScrawlDetailRequest
import com.tornerex.brileren.data.bean.request.TemplateImageListRequest
import com.tornerex.brileren.data.bean.request.TemplateListRequest
import com.tornerex.brileren.ui.graffiti.api.request.TextImageRequest
import com.tornerex.common.data.network.RetrofitManager
import okhttp3.ResponseBody
import retrofit2.Response

class GraffitiAnimationRepository : BaseRepository() {

    /**
     * Built on first access from RetrofitManager.instance, so constructing the repository does not
     * touch the network layer; every later call reuses the same service object.
     */
    val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    suspend fun suspendDownloadFile(fileUrl: String): ResponseBody {
        return apiService.suspendDownloadFile(fileUrl)
    }

    suspend fun templateList(req: TemplateListRequest): Response<BaseResponse> =
        apiService.templateList(req)

    suspend fun templateImageList(req: TemplateImageListRequest): Response<BaseResponse> =
        apiService.templateImageList(req)

    suspend fun textImageList(req: TextImageRequest): Response<BaseResponse> =
        apiService.textImageList(req)

    suspend fun pixelList(): Response<BaseResponse> =
        apiService.pixelList()

    suspend fun scrawlDetail(req: ScrawlDetailRequest): Response<BaseResponse> =
        apiService.scrawlDetail(req)

}
