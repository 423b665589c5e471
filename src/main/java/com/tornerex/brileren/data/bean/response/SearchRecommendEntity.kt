/*
 * Pairs a name with a type, both nullable and null by default.
 */
package com.tornerex.brileren.data.bean.response

data class SearchRecommendEntity(
    val name: String? = null,
    val type: String? = null
)
