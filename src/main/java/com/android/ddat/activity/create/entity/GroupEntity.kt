/*
 * Holds one group's name, its participant cap and whether its delete icon shows.
 */
package com.android.ddat.activity.create.entity

data class GroupEntity(
    /**
     * 组名
     */
    var groupName: String? = null,
    /**
     * 最多人数
     */
    var maxUserNum: Int? = null,
    /**
     * 是否显示删除icon
     */
    var showDelete: Boolean? = false,
)
