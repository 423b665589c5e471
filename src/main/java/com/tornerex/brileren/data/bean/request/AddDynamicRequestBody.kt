/*
 * Describes a dynamic post request in which every field is optional, defaulting to null except
 * isEveryoneSee, which defaults to zero.
 */
package com.tornerex.brileren.data.bean.request

import com.android.ddat.activityexport.entity.AddressCoordinate
import com.tornerex.common.base.model.BaseEntity

/**
 * compressPics, pics and video are the only var fields, so they can be assigned after
 * construction.
 */
data class AddDynamicRequestBody(
    var compressPics: String? = null,
    var pics: String? = null,
    var video: String? = null,
    val title: String? = null,
    val content: String? = null,
    val dynamicType: String? = null,
    val isEveryoneSee: Int = 0,
    val topic: String? = null,
    val activityId: String? = null,
    val clubId: String? = null,
    val isReview: String? = null,
    val cityCode: String? = null,
    val compressPicSize: String? = null,
    val address: String? = null,
    val addressCoordinate: AddressCoordinate? = null
) : BaseEntity
