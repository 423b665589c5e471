/*
 * Supplies download responses from a lazily created Retrofit ApiService. downloadFile forwards the
 * URL unchanged to suspendDownloadFile, and DownloadManager reads the result as a ResponseBody.
 */
package com.tornerex.brileren.download

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.network.RetrofitManager
import com.tornerex.brileren.data.api.ApiService

class DownloadRepository : BaseRepository() {
    private val apiService by lazy { RetrofitManager.instance.create(ApiService::class.java) }

    /**
     *  下载文件
     */
    suspend fun downloadFile(fileUrl: String) =
        apiService.suspendDownloadFile(fileUrl)


}
