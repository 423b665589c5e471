/*
 * Carries an optional city code and name; both default to null.
 */
package com.android.ddat.activity.request

data class CityCodeRequest(
    val cityCode: String? = null,
    val cityName: String? = null
)
