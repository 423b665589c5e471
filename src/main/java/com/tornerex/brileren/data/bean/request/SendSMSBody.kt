/*
 * Request body holding one required phone string; no format check here.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SendSMSBody(
    val phone: String
) : BaseEntity
