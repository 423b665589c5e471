/*
 * Holds paging parameters, defaulting to page zero with ten items per page.
 */
package com.tornerex.common.data.model

data class ListRequest(
val pageNo:Int=0,
val pageSize:Int=10)
