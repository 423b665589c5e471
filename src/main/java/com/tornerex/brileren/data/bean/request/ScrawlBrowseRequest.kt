/*
 * Holds a browsed object id, the current login user id and an Int type.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ScrawlBrowseRequest(
  val browseObjectId: String,
  val currentLoginUserId: String,
  val type: Int
) : BaseEntity
