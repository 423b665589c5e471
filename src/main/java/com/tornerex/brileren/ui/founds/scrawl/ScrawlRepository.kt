/*
 * Exposes ApiService calls for the scrawl screens as suspend functions, each passing its request
 * through and returning the service's result. The service is created from RetrofitManager on first
 * use.
 */
package com.tornerex.brileren.ui.founds.scrawl

import com.android.ddat.app.export.request.AdRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.bean.request.AdIdRequest
import com.tornerex.brileren.data.bean.request.GroupTypeRequest

//涂抹Data
class ScrawlRepository : BaseRepository() {

    //初始化 apiService
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }


    /**
     * Wraps the bare id in an AdIdRequest body before calling the service.
     */
    suspend fun adDetail(id: String) = apiService.adDetail(AdIdRequest(id))

    //广告
    suspend fun adList(req: AdRequest) = apiService.adList(req)

    //分组
    suspend fun groupList(req: GroupTypeRequest) = apiService.groupList(req)

    /**
     * Sends no request body.
     */
    suspend fun pixelList() = apiService.pixelList()
}
