/*
 * Passes user-account requests on to IUserApiService and returns the raw Retrofit Response, so
 * callers check the status code and the BaseResponse body. The service proxy is made from
 * RetrofitManager on first use, and every later call reuses it.
 */
package com.android.ddat.aitu.safety

import com.android.ddat.api.IUserApiService
import com.android.ddat.api.request.BindingThirdRequest
import com.android.ddat.api.request.UnBindingThirdRequest
import com.android.ddat.api.request.UserIdRequestBody
import com.android.ddat.social.request.CreateWithdrawAccountRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class AccountSafetyRepository : BaseRepository() {
    private val apiService by lazy {
        RetrofitManager.instance.create(IUserApiService::class.java)
    }

    /**
     * Wraps the id in UserIdRequestBody, the request body this endpoint takes.
     */
    suspend fun getUserinfo(userId: String): Response<BaseResponse> {
        return apiService.getUserinfo(UserIdRequestBody(userId))
    }

    suspend fun bindingThird(req: BindingThirdRequest): Response<BaseResponse> {
        return apiService.bindingThird(req)
    }

    suspend fun unbindingThird(req: UnBindingThirdRequest): Response<BaseResponse> {
        return apiService.unbindingThird(req)
    }

    suspend fun createWithdrawAccount(req: CreateWithdrawAccountRequest): Response<BaseResponse> {
        return apiService.createWithdrawAccount(req)
    }
}
