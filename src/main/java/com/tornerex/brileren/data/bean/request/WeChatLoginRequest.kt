/*
 * Pairs a login code with an appid, both required strings with no defaults.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class WeChatLoginRequest(
    val code: String,
    val appid :String
): BaseEntity
