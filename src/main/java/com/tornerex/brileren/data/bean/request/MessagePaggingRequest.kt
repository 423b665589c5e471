/*
 * Paging request whose type, page number, page size and user id can all be reassigned.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class MessagePaggingRequest(var classificationType: Int, var pageNo: Int, var pageSize: Int, var userId: String): BaseEntity
