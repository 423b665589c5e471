package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

/**
 * 手机号或邮箱是否已注册
 */
data class PhoneOrEmailIsBindBody(val type: String = "", val verifyObject: String = "") : BaseEntity
