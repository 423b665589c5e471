/*
 * Holds one integer guide type, fixed once the object is built.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class GuideTypeRequest(
    val guideType: Int
) : BaseEntity
