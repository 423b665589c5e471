/*
 * Holds one nearby place and builds display strings from its name and distance.
 */
package com.android.ddat.task.entity

import com.tornerex.library.utils.subStringAndAppendMore

data class NearLocation(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val name: String? = null,
    val address: String? = null,
    val distance: String? = null,
) {
    /**
     * Integer division truncates, so distance "2500" gives " | 2km内"; a null distance counts as
     * "1000", giving 1km.
     */
    val locationArea: String
        get() {
            return " | " + "${(distance ?: "1000").toInt() / 1000}" + "km内"
        }

    val locationName: String?
        get() {
            return name
        }

    val showName: String
        get() {
            // A null name makes the safe call yield null, which string concatenation renders as
            // the text "null".
            return name?.subStringAndAppendMore(15) + " | " + "${(distance ?: "1000").toInt() / 1000}" + "km内"
        }
}
