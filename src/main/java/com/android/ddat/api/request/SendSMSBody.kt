/*
 * Wraps a single phone number for a send-SMS request.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class SendSMSBody(
    val phone: String
) : BaseEntity
