/*
 * One homepage group: string id and name plus integer type and value.
 */
package com.android.ddat.activity.response

data class HomepageGroupEntity(
    val groupName: String,
    val groupType: Int,
    val groupValue: Int,
    val id: String
)
