package com.android.ddat.activity.entity

//活动结算记录
data class ActivitySettlementRecord(
    val createTime: String? = null,//创建时间
    val price: String? = null
)
