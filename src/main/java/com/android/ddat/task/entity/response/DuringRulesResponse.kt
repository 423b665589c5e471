package com.android.ddat.task.entity.response

/**
 * @description 租赁期间提示 返回数据实体类
 */
data class DuringRulesResponse(val title: String? = null)
