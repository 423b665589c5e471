/*
 * Carries one paged list query whose filters (group, keyword, topic, size limits, creator, status,
 * category) stay null when unset.
 */
package com.tornerex.brileren.data.bean.request

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

/**
 * Only pageNum and pageSize are var, so they can change after construction while every filter
 * stays fixed; isGiveLike defaults to 0, not null.
 */
@Parcelize
data class PaggingScrawRequestBody(
    val currentLoginUserId: String? = null,
    val groupType: Int? =null,
    val groupValue: Int? = null,
    val isGiveLike: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    val pixel: String? = null,
    val searchKeyword: String? = null,
    val topic: String? = null,
    val maxHigh: String? = null,
    val maxWith: String? = null,
    val createUserId: String? = null,
    val status: Int? = null,
    val category: Int? = null,
    val forGroup: Int? = null,
) : Parcelable, BaseEntity
