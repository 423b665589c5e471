/*
 * Request payload holding a community id and optional latitude and longitude.
 */
package com.android.ddat.activity.request

data class CommunityInfoRequest(val id: String = "", val lat: Double? = null, val lng: Double? = null)
