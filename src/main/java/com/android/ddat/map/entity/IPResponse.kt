/*
 * Carries an area, a city code and a city name; only area is non-null, and it defaults to empty.
 */
package com.android.ddat.map.entity

data class IPResponse(
        val area: String = "",
        val cityCode: String? = null,
        val cityName: String? = null
) {

    override fun toString(): String {
        return "IPResponse(area=$area, cityCode=$cityCode, cityName=$cityName)"
    }
}
