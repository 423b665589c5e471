/*
 * Holds an id, a type and paging values, defaulting to page 1 of 10.
 */
package com.android.ddat.activity.request

data class TopicPostRequest(
    val id:String,
    val type:String,
    val pageNo:Int = 1,
    val pageSize:Int = 10
)
