/*
 * Declares the Retrofit endpoints for batch upload, bucket copy and two token requests. Each call
 * suspends and returns a Response, so callers see the HTTP status and a body that may be null.
 */
package com.android.ddat.upload

import com.android.ddat.upload.request.UploadTokenRequest
import com.android.ddat.upload.response.CopyBatchRequest
import com.android.ddat.upload.response.UploadBatchResponse
import com.tornerex.common.base.model.BaseResponse

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IApiService {

    /**
     * 上传文件
     */
    @Multipart
    @POST("sys/oss/file/upload/batch")
    suspend fun uploadBatchFile(
        @Part file: List<MultipartBody.Part>,
        @Part video: MultipartBody.Part?,
    ): Response<UploadBatchResponse>


    /**
     * 复制文件
     */
    @POST("sys/oss/file/copy/batch")
    suspend fun copyBucketFile(@Body req: CopyBatchRequest): Response<BaseResponse>

    /**
     * 获取七牛token
     */
    @POST("sys/oss/file/token")
    suspend fun token(@Body req: UploadTokenRequest): Response<BaseResponse>

    /**
     * Takes the same request type as token but posts to the v2 path.
     */
    @POST("sys/oss/file/token/v2")
    suspend fun qiniuFileToken(@Body req: UploadTokenRequest): Response<BaseResponse>


}
