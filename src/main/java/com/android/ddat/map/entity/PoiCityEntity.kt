/*
 * A parcelable city choice with coordinates, names and a mutable checked flag that fulfils the
 * list-item contract.
 */
package com.android.ddat.map.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PoiCityEntity(
        val lat: Double? = 0.0,
        val lng: Double? = 0.0,
        val province: String? = null,
        val city: String? = null,
        val cityCode: String? = null,
        var isCheck: Boolean? = false
) : Parcelable, IPoiEntity {

    /**
     * A null part prints as "null", so province null with city "X" gives "nullX".
     */
    fun formatAddress(): String {
        return "$province$city"
    }

    fun formatName(): String {
        // A missing city gives "", and every 市 is removed, not only a trailing one.
        return (city ?: "").replace("市", "")
    }

    override fun isCheck(): Boolean {
        // A null flag reads as unchecked.
        return isCheck ?: false
    }

    override fun setCheck(check: Boolean) {
        this.isCheck = check
    }

    override fun toString(): String {
        return "PoiCityEntity(lat=$lat, lng=$lng, province=$province, city=$city, cityCode=$cityCode, isCheck=$isCheck)"
    }


}
