/*
 * Gives the login screens suspend functions for login, user info, phone and password calls, each
 * forwarding to one IUserApiService endpoint. login, loginWithSmsCode and getUserinfo build their
 * request bodies from plain strings. The other functions pass the caller's request object through
 * unchanged. Each function returns whatever the service call returns, without further handling.
 */
package com.android.ddat.login.login

import com.android.ddat.api.IUserApiService
import com.android.ddat.api.request.BindingPhoneRequest
import com.android.ddat.api.request.GuideTypeRequest
import com.android.ddat.api.request.LoginReqBody
import com.android.ddat.api.request.PwdChangeRequestBody
import com.android.ddat.api.request.PwdCheckRequestBody
import com.android.ddat.api.request.SmsLoginRequest
import com.android.ddat.api.request.SocialWechatLoginRequest
import com.android.ddat.api.request.UserIdRequestBody
import com.android.ddat.api.request.VerifyPhoneAvailableRequest
import com.android.ddat.api.request.WeChatLoginRequest
import com.tornerex.common.base.model.BaseRepository
import com.tornerex.common.data.network.RetrofitManager

class LoginRepository : BaseRepository() {

    /**
     * The Retrofit service is created from RetrofitManager.instance on the first call to any of
     * these functions. The same instance is then reused for the lifetime of this repository.
     */
    private val apiServiceManager by lazy {
        RetrofitManager.instance.create(IUserApiService::class.java)
    }

    /**
     * 登录
     */
    suspend fun login(username: String, password: String) = apiServiceManager.login(LoginReqBody(username, password))

    /**
     * 短信验证码登录
     */
    suspend fun loginWithSmsCode(phone: String, smsCode: String) =
        apiServiceManager.loginWithSmsCode(SmsLoginRequest(phone, smsCode))

    /**
     * 查询服务协议页面 guideType 4 隐私协议; 5 是服务协议
     */
    suspend fun guideQuery(req: GuideTypeRequest) = apiServiceManager.guideQuery(req)

    /**
     * 查询用户信息
     */
    suspend fun getUserinfo(userId: String) = apiServiceManager.getUserinfo(UserIdRequestBody(userId))

    /**
     * 验证手机号可用性
     */
    suspend fun verifyPhoneAvailable(req: VerifyPhoneAvailableRequest) = apiServiceManager.verifyPhoneAvailable(req)

    /**
     * 验证原密码是否正确
     */
    suspend fun verifyOriginPwd(req: PwdCheckRequestBody) = apiServiceManager.verifyOriginPwd(req)

    /**
     * 校验密码是否可用
     */
    suspend fun pwdCheck(req: PwdCheckRequestBody) = apiServiceManager.pwdCheck(req)

    /**
     * 修改密码
     */
    suspend fun changePassword(req: PwdChangeRequestBody) = apiServiceManager.changePassword(req)

    /**
     * 微信登录
     */
    suspend fun weChatLogin(req: WeChatLoginRequest) = apiServiceManager.weChatLogin(req)

    /**
     * 微信社交登录
     */
    suspend fun socialWechatLogin(req: SocialWechatLoginRequest) = apiServiceManager.socialWechatLogin(req)

    /**
     * 绑定手机号
     */
    suspend fun bindingPhone(req: BindingPhoneRequest) = apiServiceManager.bindingPhone(req)


}
