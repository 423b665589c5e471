/*
 * Thin pass-through to the product list and newest-software endpoints; the Retrofit service is
 * created lazily on first use and each response is returned unchanged.
 */
package com.android.ddat.device.api

import com.android.ddat.device.api.request.SoftNewestRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.network.RetrofitManager

class ConnectRepository:BaseRepository() {
    val apiService: IDeviceApiService by lazy {
        RetrofitManager.instance.create(IDeviceApiService::class.java)
    }

    suspend fun productList() = apiService.productList()
    suspend fun softNewest(req: SoftNewestRequest) = apiService.softNewest(req)
}
