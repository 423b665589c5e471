package com.android.ddat.device.callback

/**
 * describe ：分组删除回调
 */
data class GroupDeleteCallback(
    val groupId: Long,
    val success: Boolean
){

}
