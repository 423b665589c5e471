/*
 * Parcelable coordinate pair whose lng and lat both default to null.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivitySiteCoordinate(val lng: Double? = null, val lat: Double? = null) : Parcelable
