/*
 * Holds a mutable password string as a BaseEntity, with a default value.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class PwdCheckRequestBody(
    var password: String = ""
) : BaseEntity
