/*
 * Describes one task location: its coordinate, ID and the user's ad status.
 */
package com.android.ddat.amap.api.entity

data class TaskLocationEntity(
    val coordinate: Coordinate? = null,

    val id: String? = null,

    val userAdStatus: String? = null
) {

    /**
     * True only for the exact, case-sensitive status IN_PROGRESS; null gives false.
     */
    fun inProgress(): Boolean = userAdStatus == "IN_PROGRESS"
}
