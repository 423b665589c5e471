/*
 * Exposes the map endpoint to callers by wrapping a plain task ID string into the IdRequest body
 * the API expects.
 */
package com.android.ddat.amap.api

import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.network.RetrofitManager

class MapRepository : BaseRepository() {

    /**
     * Created from RetrofitManager on first access, so no service proxy exists until a request is
     * made.
     */
    private val apiService by lazy { RetrofitManager.instance.create(IMapApiService::class.java) }

    suspend fun getTaskAdLocationInfoList(taskId: String) = apiService.getTaskAdLocationInfoList(IdRequest(taskId))

}
