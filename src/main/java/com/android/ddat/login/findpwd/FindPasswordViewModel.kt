/*
 * ViewModel for password recovery. It checks whether a phone number or email is bound to an
 * account, sends verification codes, resets the password by phone or email, and checks a password.
 * Each request runs in viewModelScope, so it is cancelled when the ViewModel is cleared. Results
 * reach the UI through the MutableLiveData fields. checkRegisterAndSendSMS chains two steps: the
 * bind query runs first, and only a successful body leads to sendSMS for the same number. The
 * other methods hand this ViewModel to launch helpers or to the base class's
 * launchWithComposeWithBaseResponse.
 */
package com.android.ddat.login.findpwd

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.request.FindPwdByEmailBody
import com.android.ddat.api.request.FindPwdByPhoneBody
import com.android.ddat.api.request.PwdCheckRequestBody
import com.android.ddat.api.request.PhoneOrEmailIsBindBody
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindPasswordViewModel : BaseViewModel() {

    /**
     * Created on first use, so the repository is not built until a request needs it.
     */
    val mRepository: FindPasswordRepository by lazy { FindPasswordRepository() }
    var loginSuccess = MutableLiveData<String>()
    /**
     * Writable only inside the module; observers read it through smsSendCallback.
     */
    internal val _smsSendCallback = MutableLiveData<String>()
    var phoneOrEmailIsBindTrue = MutableLiveData<String>()
    var phoneOrEmailIsBindFalse= MutableLiveData<String>()
    var pwdCheckSuccess= MutableLiveData<String>()
    var pwdCheckError= MutableLiveData<String>()
    /**
     * Read-only view of _smsSendCallback, which sendSMS writes to.
     */
    val smsSendCallback: LiveData<String> = _smsSendCallback

    fun sendSMS(phone: String) {
        viewModelScope.launch { sendSmsLaunch(true, this@FindPasswordViewModel, phone) }
    }

    fun sendEmailMsg(email: String) {
        viewModelScope.launch { sendEmailMsgLaunch(true, this@FindPasswordViewModel, email) }
    }

    // 监听校验手机号或邮箱是否存在并发送验证码
    fun checkRegisterAndSendSMS(
        phone:String
    ) {
        // The first argument is fixed at "1" for this phone lookup.
        val request = PhoneOrEmailIsBindBody("1", phone)
        viewModelScope.launch {
            try {
                // The network call runs on the IO dispatcher. LiveData.value may only be set on
                // the main thread, so results are posted from the nested Main context.
                withContext(Dispatchers.IO) {
                    val response =  mRepository.phoneOrEmailIsBind(request)
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            val body = response.body()
                            // A body is treated as success only when it is both non-null and
                            // flagged success; in that case the registered message is posted
                            // before the SMS is requested.
                            if (body != null && body.success) {
                                // 查询成功
                                AesEncode.desEncrypt(body.result) is String
                                phoneOrEmailIsBindTrue.value = "已注册"
                                sendSMS(phone)
                            } else {
                                // If an unsuccessful response has a null body, no LiveData is
                                // updated.
                                body?.let {
                                    val logResponseMessage =
                                        ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    phoneOrEmailIsBindFalse.value = logResponseMessage
                                }
                            }
                        } else {
                            //结果异常
                            //返回错误码
                            if (401 == response.code()) {
                                // A 401 HTTP status always calls startLogin, whether or not user
                                // info is stored.
                                startLogin()
                                phoneOrEmailIsBindFalse.value = "请先登录"
                            } else {
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    if (errorText == "401") {//json里面是string类型的，不是Number类型
                                        // When the error body reads "401", startLogin is called
                                        // only if the "user_info" entry in DataStoreUtils is
                                        // non-empty. Both branches post the same login prompt.
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            )
                                        ) {
                                            phoneOrEmailIsBindFalse.value = "请先登录"
                                            startLogin()
                                        } else {
                                            phoneOrEmailIsBindFalse.value = "请先登录"
                                        }
                                    } else {
                                        //返回错误错误信息
                                        phoneOrEmailIsBindFalse.value = errorText
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (e: Throwable) {
                // Host-resolution failures post nothing. Any other throwable posts its message,
                // which may be null, to phoneOrEmailIsBindFalse.
                if (e.message.toString().contains("Unable to resolve host")) {
                    e.message
                } else {
                    phoneOrEmailIsBindFalse.value = e.message
                }
            }
        }
    }

    fun findPwdByEmail(req: FindPwdByEmailBody) {
        launchWithComposeWithBaseResponse<String>(isShowDialog = true, block = {
            mRepository.findPwdByEmail(req)
        }, success = {
            if (it == "true") {
                loginSuccess.value = "修改密码成功"
            }
        }, error = {
        })
    }

    fun findPwdByPhone(req: FindPwdByPhoneBody) {
        launchWithComposeWithBaseResponse<String>(isShowDialog = true, block = {
            mRepository.findPwdByPhone(req)
        }, success = {
            if (it == "true") {
                loginSuccess.value = "修改密码成功"
            }
        }, error = {
        })
    }


    fun phoneOrEmailIsBind(req: PhoneOrEmailIsBindBody) {
        // An empty verifyObject launches nothing, so observers get no update.
        if (!TextUtils.isEmpty(req.verifyObject)) {
            viewModelScope.launch { phoneOrEmailIsBind(false, this@FindPasswordViewModel, this@FindPasswordViewModel, req) }
        }
    }



    fun pwdCheck(password: String) {
        // The PwdCheckLaunch object is built inside the coroutine, and its launch() runs there.
        viewModelScope.launch { PwdCheckLaunch(false, this@FindPasswordViewModel, this@FindPasswordViewModel, password).launch() }
    }
}
