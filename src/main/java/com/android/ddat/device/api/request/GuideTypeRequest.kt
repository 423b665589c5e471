/*
 * Carries one integer guide type, which has no default and must be given.
 */
package com.android.ddat.device.api.request

import com.tornerex.common.base.model.BaseEntity

data class GuideTypeRequest(
    val guideType: Int
) : BaseEntity
