/*
 * Carries a page number, page size and optional current user id as a parcelable request value.
 */
package com.tornerex.brileren.data.bean.request

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaggingRequestBody(
    var currentLoginUserId: String? = null,
    var pageNum: Int = 0,
    val pageSize: Int = 0
) : Parcelable, BaseEntity
