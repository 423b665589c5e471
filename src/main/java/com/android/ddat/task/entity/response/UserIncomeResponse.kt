package com.android.ddat.task.entity.response

/**
 * 用户收益信息模型
 */
data class UserIncomeResponse(
    /**
     * 日收益
     */
    val dayIntegral: String? = null,
    /**
     * 总收益
     */
    val totalIntegral: String? = null,
    /**
     * 设备数量
     */
    var deviceCount: Int? = 0
)
