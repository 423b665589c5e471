/*
 * Wraps the registration screen's server checks in coroutines and reports their outcomes through
 * LiveData. The public methods that send a code, register, validate a password or test a binding
 * each launch in viewModelScope and pass this view model to a helper. isRegister does its own
 * work. It runs the repository call on the IO dispatcher and returns to Main before it writes
 * isRegisterTrue or isRegisterFalse.
 */
package com.android.ddat.login.register

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.request.IsRegisterBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.android.ddat.api.request.RegisterBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterViewModel : BaseViewModel() {

    /**
     * Built on first access. In this class only isRegister uses it.
     */
    val mRepository: RegisterRepository by lazy {
        RegisterRepository()
    }

    //手机号或邮箱是否绑定
    var phoneOrEmailIsBindFalse: MutableLiveData<String> = MutableLiveData()
    var phoneOrEmailIsBindTrue: MutableLiveData<String> = MutableLiveData()

    //密码校验
    var pwdCheckSuccess: MutableLiveData<String> = MutableLiveData()
    var pwdCheckError: MutableLiveData<String> = MutableLiveData()

    //是否注册 true 是 false 否
    var isRegisterTrue: MutableLiveData<String> = MutableLiveData()
    /**
     * Each isRegister call sets at most one field of this pair, so observers read success and
     * failure from separate streams.
     */
    var isRegisterFalse: MutableLiveData<String> = MutableLiveData()


    /**
     * 发送手机消息
     * @param phone String
     */
    fun sendSMS(phone: String) {
        // Because the coroutine lives in viewModelScope, it is cancelled when the view model is
        // cleared.
        viewModelScope.launch { sendSmsLaunch(true, this@RegisterViewModel, phone) }
    }

    /**
     * 发送邮箱消息
     * @param email String
     */
    fun sendEmailMsg(email: String) {
        viewModelScope.launch { sendEmailMsgLaunch(true, this@RegisterViewModel, email) }
    }

    /**
     * 注册
     * @param req RegisterBody
     */
    fun register(req: RegisterBody) {
        viewModelScope.launch { registerOnMain(true, this@RegisterViewModel, this@RegisterViewModel, req) }
    }

    /**
     * 检验密码是否合法
     * @param password String
     */
    fun pwdCheck(password: String) {
        // This resolves to the overload whose first parameter is a Boolean, not to this
        // one-argument method, so the method does not call itself.
        viewModelScope.launch { pwdCheck(false, this@RegisterViewModel, password) }
    }

    /**
     * 手机号或者邮箱是否绑定过是否注册
     * @param req PhoneOrEmailIsBindBody
     */
    fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody) {
        //校验
        if (TextUtils.isEmpty(req.verifyObject))
            // A null or empty verifyObject returns before any request, and no LiveData changes.
            return
        viewModelScope.launch { phoneOrEmailIsBind(false, this@RegisterViewModel, req) }
    }

    /**
     * 是否注册过
     * @param req IsRegisterBody
     */
    fun isRegister(req: IsRegisterBody) {
        // A null or empty username returns without a request.
        if (TextUtils.isEmpty(req.username))
            return
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    // The network call runs on IO. Any exception it throws crosses back into the
                    // outer Main context, where the catch block handles it.
                    withContext(Dispatchers.IO) {
                        val response = mRepository.isRegister(req)
                        // MutableLiveData.value may only be set on the main thread, so the result
                        // handling switches back to Main.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val result = response.body()
                                // A successful response with a null body posts nothing, so
                                // observers receive no outcome.
                                if (result != null) {
                                    if (result.success) {
                                        // The success value is result.result passed through
                                        // AesEncode.desEncrypt.
                                        isRegisterTrue.value =
                                            AesEncode.desEncrypt(result.result)
                                    } else {
                                        isRegisterFalse.value =
                                            ResponseHelper.logResponseMessage(result, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // 根据返回code处理相应操作
                                if (401 == response.code()) {
                                    // An HTTP 401 starts the login flow before it posts the
                                    // message.
                                    startLogin()
                                    isRegisterFalse.value = "请先登录"
                                } else {
                                    // A null error body posts nothing.
                                    response.errorBody()?.let {
                                        val body = stream2String(it)
                                        // matches needs the whole text to equal "401". A body such
                                        // as "error 401" goes to the else branch and is posted as
                                        // it stands.
                                        if (body.matches("401".toRegex())) {
                                            // The login flow starts only when a non-empty
                                            // "user_info" value is stored. Otherwise only the
                                            // message is posted.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info",
                                                        ""
                                                    )
                                                )
                                            ) {
                                                isRegisterFalse.value = "请先登录"
                                                startLogin()
                                            } else {
                                                isRegisterFalse.value = "请先登录"
                                            }
                                        } else {
                                            // Any other error body text is forwarded unchanged as
                                            // the failure value.
                                            isRegisterFalse.value = body
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Any exception, host-resolution failures included, posts its message to
                    // isRegisterFalse, which may be null.
                    isRegisterFalse.value = e.message
                }

            }
        }
    }

}
