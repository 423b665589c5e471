/*
 * Request body that carries one string id and is typed as a BaseEntity.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class IdRequest(val id: String) : BaseEntity
