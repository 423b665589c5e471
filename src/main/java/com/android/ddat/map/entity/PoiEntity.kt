/*
 * Parcelable point-of-interest record whose checked flag is the one mutable field, read and
 * written through the IPoiEntity overrides.
 */
package com.android.ddat.map.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PoiEntity(val name: String? = null,
                     val tag: String? = null,
                     val address: String? = null,
                     val lat: Double? = 0.0,
                     val lng: Double? = 0.0,
                     val province: String? = null,
                     val city: String? = null,
                     val cityCode: String? = null,
                     val district: String? = null,
                     var isCheck: Boolean? = false,
                     val distance: Double? = null,
                     val thirdId: String? = null
) : Parcelable, IPoiEntity {

    /**
     * Joins province, city, district and address in that order with no separator, treating each
     * null part as empty, so an entity with all four null yields "".
     */
    fun formatAddress(): String {
        return "${ if (province == null) "" else province}${if (city == null) "" else city}" +
                "${if (district == null) "" else district}${if (address == null) "" else address}"
    }

    /**
     * @return 城市code处理后结果（如110101==>110100）
     */
    fun trickCityCode(): String {
        // Replaces the last two characters with "00", e.g. "5101" gives "5100"; a null code or one
        // shorter than four characters yields "".
        return if (cityCode == null || cityCode.length < 4) "" else cityCode.substring(0, cityCode.length - 2) + "00"
    }

    override fun setCheck(flag: Boolean) {
        isCheck = flag
    }
    override fun isCheck(): Boolean {
        // A null isCheck is reported as false.
        return isCheck?: false

    }
}
