package com.android.ddat.task.entity.response

/**
 * @description 创建租赁订单 返回数据实体类
 */

data class CreateRentOrderResponse(val orderNo: String)
