/*
 * Request body holding one integer guide type, marked as a BaseEntity.
 */
package com.android.ddat.api.request

import com.tornerex.common.base.model.BaseEntity

data class GuideTypeRequest(
    val guideType: Int
) : BaseEntity
