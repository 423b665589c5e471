/*
 * Mutable request pairing an id with an everyone-visibility flag, where 0 means not visible.
 */
package com.android.ddat.activity.request

import com.tornerex.common.base.model.BaseEntity

data class DynamicEveryoneEeeRequest(
    var id: String = "",
    var isEveryoneSee: Int = 0//0不可见
) : BaseEntity
