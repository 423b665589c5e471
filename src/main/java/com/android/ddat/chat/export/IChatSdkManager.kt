/*
 * suspendLogin is a suspend call that returns an ImLoginResponse, and the Boolean checks report
 * forbidden, relogin, logged-in and network-error states.
 */
package com.android.ddat.chat.export

import android.content.Context
import com.android.ddat.chat.export.entity.ImLoginResponse

/**
 * IM sdk 初始化、登录、登出
 */
interface IChatSdkManager {
    fun init(context: Context)

    fun initUiAndRouter()

    suspend fun suspendLogin(userId: String, accId: String, token: String): ImLoginResponse

    fun isForbidden(): Boolean

    fun shouldReLogin(): Boolean

    fun isImLogin(): Boolean

    fun isImNetError(): Boolean

    fun logout(userId: String)
}
