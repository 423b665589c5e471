/*
 * Holds reply text, two comment ids and an ipArea that defaults to null.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class AddSecondCommentRequestBody(
    var content:String = "",
    var firstCommentId:String = "",
    var secondCommentId:String = "",
    var ipArea:String? = null
) : BaseEntity
