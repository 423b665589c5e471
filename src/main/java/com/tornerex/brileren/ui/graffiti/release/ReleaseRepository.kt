/*
 * Gives the release screen suspend calls for IP location, the category list, area translation,
 * adding and editing a scrawl, and file upload. Each method forwards its argument to the matching
 * ApiService call and returns the raw Retrofit Response<BaseResponse>, so HTTP status and body
 * checks fall to the caller. RetrofitManager builds the ApiService on the first call to any
 * method, and later calls reuse it.
 */
package com.tornerex.brileren.ui.graffiti.release

import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.brileren.data.api.ApiService
import com.tornerex.brileren.data.bean.request.AddScrawlRequest
import com.tornerex.brileren.data.bean.request.GroupTypeRequest
import com.tornerex.brileren.data.bean.request.TranslateAreaRequest

import com.tornerex.common.data.network.RetrofitManager
import okhttp3.MultipartBody

import retrofit2.Response

/**
 * 发布数据类
 *
 * @constructor Create empty Release repository
 */
class ReleaseRepository : BaseRepository() {

    /**
     * 设置一个懒加载的apiService
     */
    private val apiService: ApiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /**
     * 根据IP定位
     */
    suspend fun locateIp(): Response<BaseResponse> {
        return apiService.locateIp()
    }

    /**
     * 获取分类列表
     *
     * @param req 请求参数
     * @return
     */
    suspend fun groupList(req:GroupTypeRequest): Response<BaseResponse> {
        return apiService.groupList(req)
    }

    /**
     * 转换地区
     */
    suspend fun translateArea(req:TranslateAreaRequest): Response<BaseResponse> {
        return apiService.translateArea(req)
    }

    /**
     * 添加涂鸦
     */
    suspend fun addScrawl(req:AddScrawlRequest): Response<BaseResponse> {
        return apiService.addScrawl(req)
    }

    /**
     * 编辑涂鸦
     */
    suspend fun editScrawl(req:EditScrawlRequest): Response<BaseResponse> {
        return apiService.editScrawl(req)
    }

    /**
     * 上传文件
     *
     * @param file 文件
     */
    suspend fun uploadFile(file: MultipartBody.Part): Response<BaseResponse> {
        // The caller builds the multipart part, including its form field name and body, and this
        // layer adds nothing to it.
        return apiService.uploadFile(file)
    }
}
