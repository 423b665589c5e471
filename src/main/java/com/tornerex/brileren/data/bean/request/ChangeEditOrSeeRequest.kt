/*
 * All four string fields lack defaults, so each must be passed at construction.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ChangeEditOrSeeRequest(
    val currentLoginUserId: String,
    val scrawlId: String,
    val status: String,
    val type: String
) : BaseEntity
