/*
 * Holds giveLikeFlag, giveLikeObjectId and type as mutable strings, all empty by default.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DynamicGiveLikeRequestBody(
    var giveLikeFlag: String = "",
    var giveLikeObjectId: String = "",
    var type: String = ""
) : BaseEntity
