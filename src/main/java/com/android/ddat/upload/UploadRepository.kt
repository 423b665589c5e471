/*
 * Wraps IApiService calls for the upload code. The service is built from RetrofitManager.instance
 * on first use, and each method forwards one request unchanged.
 */
package com.android.ddat.upload

import com.android.ddat.upload.request.UploadTokenRequest
import com.android.ddat.upload.response.CopyBatchRequest
import com.android.ddat.upload.response.UploadBatchResponse
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager

import okhttp3.MultipartBody

import retrofit2.Response

class UploadRepository : BaseRepository() {

    /**
     * lazy creates the service once, on the first call to any method.
     */
    private val apiService: IApiService by lazy {
        RetrofitManager.instance.create(IApiService::class.java)
    }


    suspend fun uploadFile(file: List<MultipartBody.Part>): Response<UploadBatchResponse> {
        // Sends files only; the video part is always null here.
        return apiService.uploadBatchFile(file, null)
    }


    suspend fun copyImages(req: CopyBatchRequest): Response<BaseResponse> {
        return apiService.copyBucketFile(req)
    }


    /**
     * Posts to the plain token endpoint, not the v2 path that qiniuFileToken uses.
     */
    suspend fun qiniuVideoToken(req: UploadTokenRequest): Response<BaseResponse> {
        return apiService.token(req)
    }

    suspend fun qiniuFileToken(req: UploadTokenRequest): Response<BaseResponse> {
        return apiService.qiniuFileToken(req)
    }

}
