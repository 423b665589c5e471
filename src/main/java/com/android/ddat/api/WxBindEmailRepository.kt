/*
 * Wraps the user API service in suspend calls for binding an email or phone, checking bind status,
 * sending and checking verification codes, and setting a password. Each method passes its request
 * body unchanged to the matching service call and returns the raw Retrofit Response, so callers
 * check the HTTP status and BaseResponse.
 */
package com.android.ddat.api

import com.android.ddat.api.request.BindingPhoneOrEmailRequestBody
import com.android.ddat.api.request.CheckCodeRequestBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.api.request.SendCodeRequestBody
import com.android.ddat.api.request.SetPasswordRequestBody
import com.android.ddat.api.request.WxBindEmailRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

/**
 * 描述 : 微信绑定邮箱数据控制层
 */
class WxBindEmailRepository : BaseRepository() {

    /**
     * Built on first use, so the Retrofit service is created only when a request is first made;
     * later calls reuse it.
     */
    private val apiService by lazy {
        RetrofitManager.instance.create(IUserApiService::class.java)
    }

    suspend fun wxBindEmail(req: WxBindEmailRequest): Response<BaseResponse> {
        return apiService.wxBindEmail(req)
    }

    suspend fun bindingPhoneOrEmail(req: BindingPhoneOrEmailRequestBody): Response<BaseResponse> {
        return apiService.bindingPhoneOrEmail(req)
    }

    suspend fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody): Response<BaseResponse> {
        return apiService.phoneOrEmailIsBind(req)
    }

    /**
     * Forwards to sendCode.
     */
    suspend fun sendSMS(req: SendCodeRequestBody): Response<BaseResponse> {
        return apiService.sendCode(req)
    }

    suspend fun checkCode(req: CheckCodeRequestBody): Response<BaseResponse> {
        return apiService.checkCode(req)
    }

    suspend fun setPassword(req: SetPasswordRequestBody): Response<BaseResponse> {
        return apiService.setPassword(req)
    }
}
