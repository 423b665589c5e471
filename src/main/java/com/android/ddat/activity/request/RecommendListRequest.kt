package com.android.ddat.activity.request

/** 分页获取头部推荐列表请求
城市编号
cityCode	string
城市名称
cityName	string
当前页起始位置
pageNo	integer ($int32)
每页记录数
pageSize	integer ($int32)*/
data class RecommendListRequest(
    val cityCode: String? = null,
    val cityName: String? = null,
    val pageNo: Int = 0,
    val pageSize: Int = 10,
)
