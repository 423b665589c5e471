/*
 * Carries an id, latitude and longitude as strings, a coordinate name and an optional city name.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class ClubLocationRequestBody(
    val id: String = "",
    val lat: String = "",
    val lng: String = "",
    val coordinateName: String = "",
    val cityName: String? = null // 城市
) : BaseEntity
