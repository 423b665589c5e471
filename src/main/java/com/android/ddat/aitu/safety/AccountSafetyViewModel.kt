/*
 * Backs an account-safety screen: it loads the user's profile and binds or unbinds a WeChat
 * account through AccountSafetyRepository, publishing the profile on userInfo and any text for the
 * user on the inherited errorMessage. Each public method launches a coroutine in viewModelScope
 * and handles the Retrofit-style response along the same four paths: an IOException, a 2xx
 * response whose body reports success or failure, a 401 status, and any other error body. A
 * successful bind reloads the profile from the server, while a successful unbind edits the profile
 * already held, so unbinding only changes the shown state after getUserinfo has loaded one.
 */
package com.android.ddat.aitu.safety

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.request.BindingThirdRequest
import com.android.ddat.api.request.UnBindingThirdRequest
import com.android.ddat.app.export.entity.UserInfo
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.launch
import java.io.IOException

class AccountSafetyViewModel : BaseViewModel() {

    /**
     * Created lazily, so no repository exists until the first request is made.
     */
    private val mRepository: AccountSafetyRepository by lazy { AccountSafetyRepository() }

    private val _userInfo = MutableLiveData<UserInfo>()

    /**
     * Read-only view of _userInfo, so only this class can post profiles.
     */
    val userInfo: LiveData<UserInfo> = _userInfo

    fun getUserinfo(userId: String) {
        viewModelScope.launch {
            // Only IOException is caught here, and any other exception thrown by the call is not
            // handled in this method.
            val response = try {
                mRepository.getUserinfo(userId)
            } catch (e: IOException) {
                errorMessage.value = e.message ?: e.toString()
                return@launch
            }
            // A 2xx response with a null body posts nothing.
            if (response.isSuccessful) {
                response.body()?.apply {
                    if (success) {
                        // The safe cast yields null if parseResult returns some other type, and
                        // that null is still posted to observers.
                        _userInfo.value = ResponseHelper.parseResult(this, UserInfo::class.java) as? UserInfo
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                    }
                }
            } else {
                // Unauthorized: send the user back to login
                if (401 == response.code()){
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.apply {
                        // Any occurrence of the text 401 in the error body counts, for example a
                        // JSON body holding "code":401 under a 400 status.
                        val errorText = stream2String(this)
                        errorText.takeIf {
                            it.contains("401")
                        }?.let {
                            // A login screen is started only when a non-empty user_info entry is
                            // stored; with none stored, only the login prompt message is shown.
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value  = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value  = "请先登录"
                            }
                        } ?: kotlin.run {
                            // Error bodies without 401 are shown to the user as their raw text.
                            errorMessage.value = errorText
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds a bind request of type 1 from the authorization code and app id; userId is only used
     * to reload the profile afterwards.
     */
    fun bindWeChatAccount(userId: String, code: String, wechatAppId: String) {
        val req = BindingThirdRequest(1, code, wechatAppId)
        viewModelScope.launch {
            val response = try {
                mRepository.bindingThird(req)
            } catch (e: IOException) {
                errorMessage.value = e.message ?: e.toString()
                return@launch
            }
            if (response.isSuccessful) {
                response.body()?.apply {
                    if (success) {
                        (AesEncode.desEncrypt(result) is String).apply {
                            // Reloads the profile so observers see the server's updated WeChat
                            // state.
                            getUserinfo(userId)
                        }
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                    }
                }
            } else {
                // Unauthorized: send the user back to login
                if (401 == response.code()){
                    startLogin()
                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.apply {
                        val errorText = stream2String(this)
                        errorText.takeIf {
                            it.contains("401")
                        }?.let {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value  = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value  = "请先登录"
                            }
                        } ?: kotlin.run {
                            errorMessage.value = errorText
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends an unbind request of type 1 and needs no user id.
     */
    fun unBindWeChatAccount() {
        val req = UnBindingThirdRequest(1)
        viewModelScope.launch {
            val response = try {
                mRepository.unbindingThird(req)
            } catch (e: IOException) {
                errorMessage.value = e.message ?: e.toString()
                return@launch
            }
            if (response.isSuccessful) {
                response.body()?.apply {
                    if (success) {
                        (AesEncode.desEncrypt(result) is String).apply {
                            // If no profile has been loaded yet, the safe call skips this change.
                            _userInfo.value?.haveWx = "NO"
                            // Setting the same object again makes LiveData notify observers, which
                            // changing a field inside it does not do.
                            _userInfo.value = _userInfo.value
                            // The success notice goes out through the errorMessage channel.
                            errorMessage.value = "解绑成功"
                        }
                    } else {
                        errorMessage.value = ResponseHelper.logResponseMessage(this, "HTTP RESPONSE")
                    }
                }
            } else {
                // Unauthorized: send the user back to login
                if (401 == response.code()){
                    startLogin()

                    errorMessage.value = "请先登录"
                } else {
                    response.errorBody()?.apply {
                        val errorText = stream2String(this)
                        errorText.takeIf {
                            it.contains("401")
                        }?.let {
                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                errorMessage.value  = "请先登录"
                                startLogin()
                            } else {
                                errorMessage.value  = "请先登录"
                            }
                        } ?: kotlin.run {
                            errorMessage.value = errorText
                        }
                    }
                }
            }
        }
    }

}
