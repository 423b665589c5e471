/*
 * Holds a complaint submission; every field defaults to empty or zero, and only pics stays
 * reassignable after construction.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AddComplainRequest(
    val byComplainUserId: String = "",
    val complainContent: String = "",
    val complainObjectId: String = "",
    val complainReason: Int = 0,
    val complainType: Int = 0,
    val complainUserId: String= "",
    val contactWay: String = "",
    var pics: String = "",
) : BaseEntity
