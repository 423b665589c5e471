/*
 * Request body whose strings default to empty and whose type defaults to zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class SetInfoRequest(
    val currentLoginUserId: String = "",
    val param: String = "",
    val type: Int = 0
) : BaseEntity
