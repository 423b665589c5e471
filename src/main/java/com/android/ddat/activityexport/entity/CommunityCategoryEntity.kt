/*
 * Holds a community category's id and name, plus a selection flag that can be changed after
 * creation.
 */
package com.android.ddat.activityexport.entity

data class CommunityCategoryEntity(
    /*
     * 分类id
     */
    val id: String,
    /*
     * 分类名称
     */
    val name: String,

    /*
     * 是否被选中
     */
    var isCheck: Boolean = false
)
