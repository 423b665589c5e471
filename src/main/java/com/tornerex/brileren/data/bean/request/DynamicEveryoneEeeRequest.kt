/*
 * Holds a mutable id string and integer isEveryoneSee, which default to empty and zero.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DynamicEveryoneEeeRequest(
    var id: String = "",
    var isEveryoneSee: Int = 0
) : BaseEntity
