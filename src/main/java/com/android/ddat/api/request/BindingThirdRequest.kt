package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 *绑定三方账号
 */
data class BindingThirdRequest(
    val thirdType: Int,
    val code: String,
    val appid: String,
    ) : BaseEntity
