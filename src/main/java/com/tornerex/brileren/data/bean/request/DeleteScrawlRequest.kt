/*
 * Pairs currentLoginUserId and scrawlId; both are required and read-only, with no defaults.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DeleteScrawlRequest(val currentLoginUserId: String, val scrawlId: String) : BaseEntity
