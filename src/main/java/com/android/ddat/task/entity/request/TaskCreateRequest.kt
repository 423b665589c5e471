/*
 * Holds the values sent to create an ad task. Only adEndTime, adStartTime, adIntegral, adNum and
 * adTitle have no default, so they must be passed; every other property starts as null, and all of
 * them are var.
 */
package com.android.ddat.task.entity.request

data class TaskCreateRequest(
    var adEndDay: String? = null,
    var adEndTime: String,
    var adStartDay: String? = null,
    var adStartTime: String,
    var adIntegral: Int,
    var adNum: Int,
    var adPic: String? = null,
    var adCompressPic: String? = null,

    var adTitle: String,
    var city: String? = null,
    var clubId: String? = null,
    var coordinateRange: String? = null,
    var coordinateX: Double? = null,
    var coordinateY: Double? = null,
    var coordinateName: String? = null,
    var dispatchNum: Int? = null,
    var district: String? = null,
    var placementType: String? = null,
    var province: String? = null,
    var high: Int? = null,
    var wide: Int? = null
){
    /**
     * Plain string constants, reachable as TaskCreateRequest.RANGE and TaskCreateRequest.MAP
     * without an instance.
     */
    companion object{
        const val RANGE = "Range"
        const val MAP = "Map"
    }
}
