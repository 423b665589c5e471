/*
 * Groups the network calls a registration flow needs, each a suspend function that must be called
 * from a coroutine and forwards to one method of a shared Retrofit-generated user API service.
 * Phone and email arrive as plain strings and are wrapped in their request bodies here, while the
 * other calls take prebuilt request objects and pass them through unchanged. No result is parsed
 * or cached; callers receive whatever the service method returns.
 */
package com.android.ddat.login.register

import com.android.ddat.api.IUserApiService
import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.api.request.IsRegisterBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.api.request.PwdCheckRequestBody
import com.android.ddat.api.request.RegisterBody
import com.android.ddat.api.request.SendEmailMsgBody
import com.android.ddat.api.request.SendSMSBody
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.network.RetrofitManager
import retrofit2.Response

class RegisterRepository : BaseRepository() {

    /**
     * Kotlin's default lazy is synchronized, so the service is built once on the first call, even
     * when coroutines reach it concurrently, and every method below reuses it.
     */
    private val apiServiceManager: IUserApiService by lazy {
        RetrofitManager.instance.create(IUserApiService::class.java)
    }

    /**
     * 发送SMS短信
     *
     * @param phone String
     * @return Response<BaseResponse>
     */
    suspend fun sendSMS(phone: String) =
        apiServiceManager.sendSMS(SendSMSBody(phone))


    /**
     * 发送邮箱验证码
     *
     * @param email String
     * @return Response<BaseResponse>
     */
    suspend fun sendEmailMsg(email: String) =
        apiServiceManager.sendEmailMsg(SendEmailMsgBody(email))


    /**
     * @param req GuideTypeRequest
     * @return Response<BaseResponse>
     * 引导页
     */
    suspend fun guideQuery(req: GuideTypeRequest) = apiServiceManager.guideQuery(req)

    /**
     *
     * @param req IsRegisterBody
     * @return Response<BaseResponse>
     */
    suspend fun isRegister(req: IsRegisterBody) = apiServiceManager.isRegister(req)

    /**
     *
     * @param req PhoneOrEmailIsBindBody
     * @return Response<BaseResponse>
     */
    suspend fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody) =
        apiServiceManager.phoneOrEmailIsBind(req)

    /**
     * 密码检测
     *
     * @param req PwdCheckRequestBody
     * @return Response<BaseResponse>
     */
    suspend fun pwdCheck(req: PwdCheckRequestBody) = apiServiceManager.pwdCheck(req)

    /**
     *
     * @param req RegisterBody
     * @return Response<BaseResponse>
     */
    suspend fun register(req: RegisterBody) = apiServiceManager.register(req)


}
