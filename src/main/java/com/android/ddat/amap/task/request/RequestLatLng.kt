/*
 * Holds a non-null latitude and longitude pair; as a data class it compares by value.
 */
package com.android.ddat.amap.task.request

data class RequestLatLng(val lat: Double, val lng: Double)
