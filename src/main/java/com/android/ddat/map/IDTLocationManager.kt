/*
 * Declares a location service: permission requests, one-shot and continuous fixes delivered to
 * ILocationListener instances, IP-based lookup, a synchronous getLocation snapshot, and stop and
 * release for teardown.
 */
package com.android.ddat.map

import androidx.fragment.app.FragmentActivity
import com.android.ddat.map.entity.Location

interface IDTLocationManager {

    fun requestLocationPermission(
        context: FragmentActivity,
        callback: ((isSuccess: Boolean) -> Unit)? = null
    )

    /**
     * The overloads below add an optional success callback and a flag for alerting after a denial.
     * Because their callback defaults to null, a call with only the context resolves to this
     * one-argument overload.
     */
    fun requestLocationOnce(context: FragmentActivity)

    fun requestLocationOnce(
        context: FragmentActivity,
        callback: ((isSuccess: Boolean) -> Unit)? = null
    )

    fun requestLocationOnce(
        context: FragmentActivity,
        showAlertAfterDenied: Boolean,
        callback: ((isSuccess: Boolean) -> Unit)? = null
    )

    fun addOnceLocationListener(listener: ILocationListener)
    fun requestIpLocation()
    fun queryIpLocation()
    fun addLocationListener(listener: ILocationListener)
    fun removeLocationListener(listener: ILocationListener)
    fun getLocation(): Location
    fun stop()
    fun release()
}
