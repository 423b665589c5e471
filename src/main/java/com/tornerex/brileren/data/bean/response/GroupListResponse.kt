/*
 * Describes a group option; only isCheck is mutable, so its selection can change in place.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

data class GroupListResponse(
    val groupName: String = "",
    val groupType: Int = 0,
    val groupValue: Int = 0,
    var isCheck: Boolean = false
) : BaseEntity
