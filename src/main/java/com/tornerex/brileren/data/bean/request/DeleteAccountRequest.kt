/*
 * Carries nullable emailCode and smsCode values, both null unless set, as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DeleteAccountRequest(
    var emailCode: String? = null,
    var smsCode: String? = null
) : BaseEntity
