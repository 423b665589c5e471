package com.android.ddat.chat.export.entity

/**
 * errorCode 0 为登录成功
 */
data class ImLoginResponse(val errorCode: Int)
