package com.android.ddat.social.entity

/**
 * 员工作业详情实体类
 */

data class EmployeeWorkDetailEntity(
    /** 图标（可为空） */
    val icon: Int? = null,

    /** 简短标题 */
    val title: String,

    /** 工作的详细描述 */
    val detail: String,

    /** 收益或金额（以字符串表示，可为空） */
    val income: String? = null
)
