/*
 * Acts as a thin data layer for password reset. Each suspend method forwards its body to the
 * matching call on a Retrofit-created IUserApiService. It returns the raw Retrofit Response,
 * leaving the status and body handling to the caller.
 */
package com.android.ddat.login.setpwd

import com.android.ddat.api.IUserApiService
import com.android.ddat.api.request.FindPwdByEmailBody
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager

import retrofit2.Response

class SetPasswordRepository : BaseRepository() {

    /**
     * The service is built from RetrofitManager's instance on first use, then reused by both
     * calls.
     */
    val apiServiceManager: IUserApiService by lazy {
        RetrofitManager.instance.create(IUserApiService::class.java)
    }

    suspend fun findPwdByEmail(req: FindPwdByEmailBody): Response<BaseResponse> =
        apiServiceManager.findPwdByEmail(req)

    suspend fun findPwdByPhone(req: FindPwdByPhoneBody): Response<BaseResponse> =
        apiServiceManager.findPwdByPhone(req)
}
