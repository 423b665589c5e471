/*
 * Declares the account contract: login state, the stored user info, two ways of clearing it, and
 * registration of ILoginListener callbacks alongside onLogin and onLogout.
 */
package com.android.ddat.app.export

import com.android.ddat.app.export.entity.UserInfo

interface IAccountInfoManager {

    /**
     * 是否登录
     * @return Boolean
     */
    fun isLogin(): Boolean

    fun getLoginUserId(): String

    /**
     * 更新用户信息
     */
    fun updateUserInfo(userInfo: String)

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfo?

    /**
     * 用户登出，清除所有信息，用于用户点登出
     *
     */
    fun clearUserInfoAndLogoutIm()

    /**
     * Counterpart to clearUserInfoAndLogoutIm; its name says the IM session is kept.
     */
    fun clearUserInfoWithoutLogoutIm()

    fun addLoginListener(listener: ILoginListener)

    fun removeLoginListener(listener: ILoginListener)

    /**
     * 登录成功后回调
     *
     */
    fun onLogin()

    /**
     * IM 退登成功
     *
     */
    fun onLogout()

    /**
     * Instances are registered through addLoginListener and dropped through removeLoginListener.
     */
    interface ILoginListener {

        // IM登录成功之后调用
        fun onLoginSuccess()

        // IM 登录失败
        fun onLoginFail()

        fun onLogout()
    }
}
