/*
 * Pairs a type string with the object to verify, both non-null.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class PhoneOrEmailIsBindBody(
    val type: String = "",
    val verifyObject: String = ""
) : BaseEntity
