/*
 * Holds an optional latitude/longitude pair, treating a null or exact-zero value in either axis as
 * unusable.
 */
package com.android.ddat.map.entity

data class DTLatLng(
        val latitude: Double? = null,
        val longitude: Double? = null
) {

    fun isCorrect(): Boolean {
        return latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0
    }
}
