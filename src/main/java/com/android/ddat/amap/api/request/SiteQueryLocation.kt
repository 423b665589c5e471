/*
 * Optional latitude and longitude pair nested in a site query; both default to null.
 */
package com.android.ddat.amap.api.request

data class SiteQueryLocation(
    val lat: Double? = null,
    val lng: Double? = null
)
