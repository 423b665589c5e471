/*
 * A parcelable site record, every field defaulting to null, with helpers over its mutable status
 * string. updateToInReview sets the value that inReview then reports as true; isPass checks a
 * different value.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivitySiteDetailEntity(
    val id: String? = null,
    val name: String? = null,
    val coordinateName: String? = null,
    val address: String? = null,
    val url: String? = null,
    val phone: String? = null,
    val groupId: String? = null,
    val isFee: String? = null,
    val certificate: String? = null,
    val cityCode: String? = null,
    val coordinate: ActivitySiteCoordinate? = null,
    var status: String? = null,
    var isCheck: Boolean? = null,
    var distance: String? = null,
    var cityName: String? = null,
) : Parcelable {

    // First entry of the comma-separated url list, or "" if none
    val coverUrl: String
        get() {
            return url?.let {
                // Example: url "a.jpg,b.jpg" yields "a.jpg"; a null url skips the let and the
                // elvis gives "".
                val list = it.split(",")
                list.firstOrNull()
            } ?: ""
        }

    fun inReview(): Boolean {

        return status == "inReview"
    }

    fun isPass(): Boolean {
        return status == "pass"
    }

    fun updateToInReview() {
        status = "inReview"
    }
}
