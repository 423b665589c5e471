/*
 * Describes a resolved position with its administrative area details and the source that produced
 * it, which is one of three provider strings. A position is valid only when both coordinates are
 * non-null and nonzero. The provider checks compare exactly against the companion constants, so
 * any other string counts as neither GPS nor IP.
 */
package com.android.ddat.map.entity

data class Location(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val district: String? = null, // 区
    val adCode: String? = null, // 编码
    val city: String? = null,
    val cityCode: String? = null,
    val speed: Float? = null,
    val province: String? = null,
    val provider: String // gps ip none
) {

    companion object {
        const val PROVIDER_GPS = "gps"
        const val PROVIDER_IP = "ip"
        const val PROVIDER_NONE = "none"
    }

    /**
     * 0.0 is rejected as a placeholder, just as null is.
     */
    fun isCorrect(): Boolean {
        return latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0
    }

    fun isGpsLocation(): Boolean {
        return provider == PROVIDER_GPS
    }

    fun isIpLocation(): Boolean {
        return provider == PROVIDER_IP
    }


    override fun toString(): String {
        return "Location(latitude=$latitude, longitude=$longitude, district=$district, adCode=$adCode, city=${city}, cityCode=$cityCode, speed=$speed, province=$province, provider=$provider)"
    }

    // 471800 -> 471800
    // 4708 -> 4700
    fun trickCityCode(): String {
        // A null adCode or one shorter than four characters yields "", not null.
        return adCode?.let {
            if (it.length >= 4) {
                // Drops the last two characters and appends "00". For example, "120105" becomes
                // "120100".
                val front = it.substring(0, it.length - 2)
                front + "00"
            } else ""
        } ?: ""
    }

}
