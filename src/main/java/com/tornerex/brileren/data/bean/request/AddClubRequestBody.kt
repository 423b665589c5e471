/*
 * Mutable request body describing a club. Its text fields default to empty strings, while id,
 * location, group and city default to null.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

/**
 * The longitude and latitude are held as strings, not numbers.
 */
data class AddClubRequestBody(
    //社团id
    var id: String? = null,
    //社团名称
    var clubName: String = "",
    //图标
    var icon: String = "",
    //介绍
    var introduce: String = "",
    //公告
    var notice: String = "",
    //标签
    var tags: String = "",
    //归属地名称
    var coordinateName: String? = null,
    //备注：经度
    var lng: String? = null,
    //备注：纬度
    var lat: String? = null,
    //所属群组
    var groupId: String? = null,
    var cityName: String? = null

) : BaseEntity
