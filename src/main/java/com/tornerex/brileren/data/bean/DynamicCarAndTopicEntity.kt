/*
 * Immutable record of an id, a name and a type, implementing BaseEntity.
 */
package com.tornerex.brileren.data.bean

import com.tornerex.common.base.model.BaseEntity

data class DynamicCarAndTopicEntity(
    val id: String,
    val name: String,
    val type: String,
) : BaseEntity
