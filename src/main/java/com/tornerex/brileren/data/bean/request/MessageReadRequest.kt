/*
 * Request body whose optional countType is left null unless a caller supplies one.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class MessageReadRequest(val countType: String? = null): BaseEntity
