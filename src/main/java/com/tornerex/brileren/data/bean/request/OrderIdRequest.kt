/*
 * Request body that wraps a single order id and is typed as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class OrderIdRequest(val orderId: String) : BaseEntity
