/*
 * Drives the login screen: each public action (SMS code, password, WeChat, phone binding, phone
 * availability checks) builds a request and launches it on viewModelScope through helpers that
 * receive this view model. Results come back through the internal MutableLiveData fields, which
 * those helpers write and the UI reads through the matching read-only LiveData. On success,
 * onLoginSuccess saves the token and then branches on the social flag. Social builds fetch user
 * info and query IP location. Other builds go straight to onDtLoginSuccess, which publishes the
 * response and notifies the login manager.
 */
package com.android.ddat.login.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.WxBindEmailRepository
import com.android.ddat.api.request.BindingPhoneRequest
import com.android.ddat.api.request.SendCodeRequestBody
import com.android.ddat.api.request.SocialWechatLoginRequest
import com.android.ddat.api.request.VerifyPhoneAvailableRequest
import com.android.ddat.api.request.WeChatLoginRequest
import com.android.ddat.api.response.LoginResponse
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.login.callback.VerifyPhoneCallback
import com.android.ddat.login.callback.WeChatLoginCallback
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.user.export.ILoginManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

class LoginViewModel : BaseViewModel() {
    /**
     * 登录返回的数据
     */
    private val _loginResponse = MutableLiveData<LoginResponse>()
    /**
     * Read-only view for observers; in this class it only receives non-null responses, from
     * onDtLoginSuccess.
     */
    val loginResponseLiveData: LiveData<LoginResponse> = _loginResponse

    /**
     * Lazily created, so neither repository exists until the first request uses it; internal so
     * helpers in this module can call it.
     */
    internal val mRepository by lazy { LoginRepository() }
    internal val mLoginRepository by lazy { WxBindEmailRepository() }

    /**
     * Internal rather than private so extension functions in other files, such as
     * sendBindPhoneRequest, can set it; the public LiveData below exposes it read-only.
     */
    internal val _smsSendResult = MutableLiveData<Boolean>()
    val smsSendResult: LiveData<Boolean> = _smsSendResult

    internal val _wechatLoginFail = MutableLiveData<WeChatLoginCallback>()
    val wechatLoginFail: LiveData<WeChatLoginCallback> = _wechatLoginFail

    internal val _verifyPhoneResult = MutableLiveData<VerifyPhoneCallback>()
    val verifyPhoneResult: LiveData<VerifyPhoneCallback> = _verifyPhoneResult

    internal val _bindingPhoneResult = MutableLiveData<Boolean>()
    val bindingPhoneResult: LiveData<Boolean> = _bindingPhoneResult

    /**
     * 获取用户信息
     */
    private fun getMyInfo(loginResponse: LoginResponse) {
        viewModelScope.launch {
            // The view model is passed twice and the login response twice; launching on
            // viewModelScope cancels the work when the view model is cleared.
            launchMyInfo(false, this@LoginViewModel, this@LoginViewModel, loginResponse, loginResponse)
        }
    }

    /**
     * 登录im
     */
    internal fun loginIm(loginResponse: LoginResponse?, accId: String, token: String) {
        viewModelScope.launch {
            loginImCoroutine(loginResponse, accId, token)
        }
    }

    /**
     * 登录成功
     */
    internal fun onDtLoginSuccess(loginResponse: LoginResponse?) {
        if (loginResponse != null) {
            // postValue allows calls from any thread; a null response is not published, but the
            // login manager is still notified.
            _loginResponse.postValue(loginResponse)
        }
        DRouter.build(ILoginManager::class.java).getService().onLogin()
    }

    /**
     * 保存token；社交版本获取用户信息，否则直接完成登录
     */
    internal fun onLoginSuccess(loginResponse: LoginResponse?) {
        if (loginResponse == null) {
            return
        }
        // The token is stored before the branch, so both the social and non-social paths run with
        // it already saved.
        DataStoreUtils.saveSyncStringData("token", loginResponse.token)
        if (DRouter.build(IEnvConfig::class.java).getService().isSocial()) {
            getMyInfo(loginResponse)
            DRouter.build(IDTLocationManager::class.java).getService().queryIpLocation()
        } else {
            onDtLoginSuccess(loginResponse)
        }
    }

    fun sendSmsCode(
        phone: String,
        useType: String,
    ) {
        // The phone number goes in objectContent, tagged with objectType "phone".
        val body = SendCodeRequestBody(objectContent = phone, objectType = "phone", useType = useType)
        viewModelScope.launch {
            sendSmsCodeRequest(true, this@LoginViewModel, this@LoginViewModel, body)
        }
    }

    /**
     * 短信验证码登录
     */
    fun loginWithSmsCode(
        phone: String,
        code: String,
    ) {
        viewModelScope.launch {
            loginWithSmsCodeLaunch(this@LoginViewModel, true, phone, code)
        }
    }

    fun onSocialWeChatLoginSuccess(code: String) {
        // The WeChat code goes into the request and is also passed to the job on its own.
        val request = SocialWechatLoginRequest(code, appid = DRouter.build(IEnvConfig::class.java).getService().wxAppId())
        viewModelScope.launch {
            SocialWeChatLoginJob(true, this@LoginViewModel, this@LoginViewModel, request, code).run()
        }
    }

    fun onWeChatLoginSuccess(code: String) {
        val wxAppId = DRouter.build(IEnvConfig::class.java).getService().wxAppId()
        val request = WeChatLoginRequest(code, wxAppId)
        viewModelScope.launch {
            weChatLoginMainTask(true, this@LoginViewModel, this@LoginViewModel, request)
        }
    }

    fun login(
        username: String,
        password: String,
    ) {
        viewModelScope.launch {
            loginWithCompose(true, this@LoginViewModel, username, password)
        }
    }

    fun bindPhoneWithWeChatAndLogin(
        wechatCode: String,
        phone: String,
        smsCode: String,
        wxAppId: String,
    ) {
        // Unlike onWeChatLoginSuccess, the app id comes from the caller, not from the environment
        // config.
        val request = SocialWechatLoginRequest(wechatCode, phone, smsCode, wxAppId)
        viewModelScope.launch {
            bindPhoneWithWeChatAndLoginRequest(true, this@LoginViewModel, this@LoginViewModel, request)
        }
    }

    fun bindPhone(
        phoneNumber: String,
        verificationCode: String,
    ) {
        val request = BindingPhoneRequest(phone = phoneNumber, code = verificationCode)
        viewModelScope.launch {
            // Fully qualified so it calls the package-level bindPhone; an unqualified call would
            // resolve to this member and recurse.
            com.android.ddat.login.login.bindPhone(true, this@LoginViewModel, this@LoginViewModel, request)
        }
    }


    fun verifyPhoneCanUse(phone: String, thirdType: Int) {
        // The four verify entry points differ only in whether the request carries the WeChat code
        // and app id, and whether sendSms is true.
        verifyPhoneCanBindAndSendSms(phone, VerifyPhoneAvailableRequest(phone, thirdType), true)
    }

    fun onlyVerifyPhoneCanUse(phone: String, thirdType: Int) {
        verifyPhoneCanBindAndSendSms(phone, VerifyPhoneAvailableRequest(phone, thirdType), false)
    }

    fun verifyPhoneCanUseWithWeChat(phone: String, thirdType: Int, code: String, wxAppId: String) {
        verifyPhoneCanBindAndSendSms(phone, VerifyPhoneAvailableRequest(phone, thirdType, code, wxAppId), true)
    }

    fun onlyVerifyPhoneCanUseWithWeChat(phone: String, thirdType: Int, code: String, wxAppId: String) {
        verifyPhoneCanBindAndSendSms(phone, VerifyPhoneAvailableRequest(phone, thirdType, code, wxAppId), false)
    }

    private fun verifyPhoneCanBindAndSendSms(phone: String, req: VerifyPhoneAvailableRequest, sendSms: Boolean) {
        viewModelScope.launch {
            // sendSms is passed both as the first argument and as the send flag; the lambda
            // forwards everything to verifyPhoneCanBindAndSendSmsRequest and adds this view model
            // as the extra argument.
            verifyPhoneCanBindAndSendSmsOnThreadMain(sendSms, this@LoginViewModel, req, sendSms, phone) { isShowDialog, model, request, send, number ->
                verifyPhoneCanBindAndSendSmsRequest(isShowDialog, model, this@LoginViewModel, request, send, number)
            }
        }
    }
}
