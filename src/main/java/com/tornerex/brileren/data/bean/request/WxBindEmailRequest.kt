/*
 * Bundles currentLoginUserId, email, emailCode and pwd, all required strings.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class WxBindEmailRequest(
    val currentLoginUserId: String,
    val email: String,
    val emailCode: String,
    val pwd: String
) :BaseEntity
