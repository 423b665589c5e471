/*
 * Holds four text fields describing a city change: city name, city code, cached city name and day.
 */
package com.tornerex.brileren.splash.entity

data class CityChangeEntity(
    val city: String,
    val cityCode: String,
    val cacheCityName: String,
    val day: String
)
