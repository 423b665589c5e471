/*
 * Holds one integer group type, a var that can change after construction.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class GroupTypeRequest(
    var groupType: Int
) : BaseEntity
