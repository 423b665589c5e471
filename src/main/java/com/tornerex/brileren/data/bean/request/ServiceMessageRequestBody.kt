/*
 * Request body where userId is required while content and pics may stay null.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ServiceMessageRequestBody(
    val content: String? = null,
    var pics: String? = null,
    val userId: String,
) : BaseEntity
