/*
 * Paging request with month and sort strings, not declared as BaseEntity.
 */
package com.tornerex.brileren.data.bean.request

data class SocialDiamondPageRequest(
    val month: String,
    val sort: String,
    val pageNum: Int,
    val pageSize: Int
)
