/*
 * Declares how a location source is set up with a Context, started, stopped, released and given
 * listeners.
 */
package com.android.ddat.location

import android.content.Context
import com.android.ddat.map.ILocationListener

interface ILocationProvider {

    fun initLocation(context: Context)

    fun startLocation()

    fun stop()

    fun release()

    fun registerLocationListener(listener: ILocationListener)
}
