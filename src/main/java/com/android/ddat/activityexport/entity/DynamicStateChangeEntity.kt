/*
 * Holds the visibility and audit states as Int codes for one dynamic id, with an optional address.
 */
package com.android.ddat.activityexport.entity

data class DynamicStateChangeEntity(
    /*
     * 动态id
     */
    val dynamicId:String,
    /*
     * 公开或私密
     */
    val isEveryoneSee: Int,
    /*
     * 审核
     */
    val isAudit: Int,

    /*
     * 地址
     */
    val address:String? = null
)
