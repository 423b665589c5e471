/*
 * Keeps the logged-in account in DataStoreUtils string entries and tells registered listeners
 * about login and logout. A non-empty stored "user_info" string is what counts as logged in.
 * Clearing writes empty strings to the four account keys. The full logout also logs the user out
 * of the chat service and then fires the logout callbacks.
 */
package com.tornerex.brileren.account

import com.didi.drouter.api.DRouter
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.entity.UserInfo
import com.android.ddat.chat.export.IChatSdkManager
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service

/**
 * 账号管理
 */
@Service(function = [IAccountInfoManager::class], cache = 2)
class AccountInfoManager : IAccountInfoManager {

    //登录监听回调
    private val loginListeners = linkedSetOf<IAccountInfoManager.ILoginListener>()
    /**
     * 是否登录
     */
    override fun isLogin(): Boolean {
        val userInfo = DataStoreUtils.readStringData("user_info")
        CLog.d("AccountInfoManager", "isLogin: userInfo $userInfo")
        // An empty stored string reads as logged out. Any other stored text reads as logged in,
        // even text that does not parse as JSON.
        return userInfo.isNotEmpty()
    }

    /**
     * 清除登录用户信息及im信息
     */
    override fun clearUserInfoAndLogoutIm() {
        CLog.d("AccountInfoManager", "clearUserInfoAndLogoutIm")
        // The id must be read before clearing, because clearing blanks "user_id" and the chat
        // logout below would then get an empty id.
        val userId = getLoginUserId()
        clearUserInfoWithoutLogoutIm()
        val chatSdkManager =
            DRouter.build(IChatSdkManager::class.java).getService()
        chatSdkManager.logout(userId)
        onLogout()
    }


    /**
     * 清除登录用户信息不清除IM信息
     */
    override fun clearUserInfoWithoutLogoutIm() {
        CLog.d("AccountInfoManager", "clearUserInfoWithoutLogoutIm")
        DataStoreUtils.putSyncData("user_info", "")
        DataStoreUtils.putSyncData("user_id", "")
        DataStoreUtils.putSyncData("nickname", "")
        DataStoreUtils.putSyncData("token", "")
    }

    /**
     * 登录用户登录ID
     */
    override fun getLoginUserId(): String {
        return DataStoreUtils.readStringData("user_id")
    }

    override fun getUserInfo(): UserInfo? {
        val userInfo = DataStoreUtils.readStringData("user_info")
        // Returns whatever JsonUtils gives back for the stored text, which is empty after any
        // clear.
        return JsonUtils.fromJsonT(userInfo, UserInfo::class.java)
    }

    override fun updateUserInfo(userInfo: String) {
    }


    /**
     * 添加登录监听
     */
    override fun addLoginListener(listener: IAccountInfoManager.ILoginListener) {
        // The set keeps insertion order and ignores duplicates. Each listener is therefore called
        // once per event, in the order it was first added.
        loginListeners.add(listener)
    }

    /**
     * 移除登录监听
     */
    override fun removeLoginListener(listener: IAccountInfoManager.ILoginListener) {
        loginListeners.remove(listener)
    }

    override fun onLogin() {
        // The set is iterated directly, so a callback must not add or remove listeners, or the
        // iteration throws ConcurrentModificationException.
        loginListeners.forEach { listener ->
            listener.onLoginSuccess()
        }
    }

    override fun onLogout() {
        loginListeners.forEach { listener ->
            listener.onLogout()
        }
    }
}
