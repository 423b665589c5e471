/*
 * Holds the screen state for creating a personal withdrawal account: user info, the submit result
 * and the WeChat binding flow. Work runs in viewModelScope, so it is cancelled when the view model
 * is cleared, and a successful WeChat bind re-fetches user info through getUserinfo.
 */
package com.android.ddat.social.withdraw

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.aitu.safety.AccountSafetyRepository
import com.android.ddat.api.request.BindingThirdRequest
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.social.entity.CreateUserWithdrawAccountInfo
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * 创建个人提现账户 VM
 */
class CreateWithdrawAccountViewModel : BaseViewModel() {

    val mRepository: AccountSafetyRepository by lazy { AccountSafetyRepository() }

    val _userInfo = MutableLiveData<UserInfo>()
    val userInfo: LiveData<UserInfo> = _userInfo

    val _submitResult = MutableLiveData<Boolean>()
    val submitResult: LiveData<Boolean> = _submitResult

    fun getUserinfo(userId: String) {
        // Hands this view model to UserinfoMainRunner and runs it inside viewModelScope.
        viewModelScope.launch { UserinfoMainRunner(true, this@CreateWithdrawAccountViewModel, this@CreateWithdrawAccountViewModel, userId).run() }
    }

    /**
     * 上传身份证正反面后提交提现账户信息
     */
    fun createUserWithdrawAccount(context: Context, info: CreateUserWithdrawAccountInfo) {
        viewModelScope.launch { CreateUserWithdrawAccountBlock(info, context, this@CreateWithdrawAccountViewModel)() }
    }

    /**
     * 绑定微信，成功后重新获取用户信息（微信昵称、头像）
     */
    fun bindWeChatAccount(userId: String, code: String, wechatAppId: String) {
        // Errors go into errorMessage; success triggers a fresh user info load so the WeChat
        // nickname and avatar update.
        launchWithComposeWithBaseResponse<String>(isShowDialog = true, block = {
            mRepository.bindingThird(BindingThirdRequest(1, code, wechatAppId))
        }, success = {
            getUserinfo(userId)
        }, error = {
            errorMessage.value = it
        })
    }

    /**
     * 已绑定微信但缺少昵称或头像时重新授权
     */
    fun updateWeChatAccount(userId: String, code: String, wechatAppId: String) {
        // Re-authorising uses the same bind request and refresh path.
        bindWeChatAccount(userId, code, wechatAppId)
    }
}
