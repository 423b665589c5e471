/*
 * Immutable holder naming the admired object, its type, its author and an integral value.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AdmireRequest(
    val admirerObjectId: String,
    val admirerType: Int,
    val authorUserId: String,
    val integral: String
) : BaseEntity
