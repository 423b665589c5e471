package com.android.ddat.activity.request

import com.android.ddat.activity.create.entity.GroupEntity

/**
 * Every field is nullable with a null default, so callers can pass just the fields they have by
 * name. The yes/no fields, such as payType, hasInformation and autoCancel, are typed String rather
 * than Boolean.
 */
data class CreateActivityRequest(
    val clubId: String? = null,//俱乐部id
    val coordinateName: String? = null,//地址名称
    val description: String? = null,//活动描述
    val endTime: String? = null,//结束时间
    val integral: Int? = null,//参加活动积分
    val lat: Double? = null,//纬度
    val lng: Double? = null,//经度
    val minUserNum: Int? = null,//最少人数
    val name: String? = null,//活动名称
    val payType: String? = null,//是否免费活动
    val pics: String? = null,//活动图片
    val signUpEndTime: String? = null,//报名截止时间
    val startTime: String? = null,//开始时间
    val userNum: Int? = null,//活动最大人数
    val cityName: String? = null,//城市名称
    val hasInformation: String? = null,//是否需要问卷
    val informationJson: String? = null,//问卷详情
    val informationId: String? = null,//问卷id
    val autoCancel: String? = null,//未达人数自动取消
    val groupList: List<GroupEntity>? = null,//分组列表
    val itemId: String? = null,
)
