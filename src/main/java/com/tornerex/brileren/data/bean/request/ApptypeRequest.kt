/*
 * Single-field immutable holder carrying an Int appType.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * Has no default, so appType must always be passed.
 */
data class ApptypeRequest(
    val appType: Int
) : BaseEntity
