/*
 * Implements ILocationProvider with no real position source. Listeners are kept in a set, and each
 * startLocation logs and sends one Location to every listener; all its fields are null except the
 * last, which is "none". initLocation and stop do nothing, so release only empties the set.
 */
package com.android.ddat.amap.map.amap

import android.content.Context
import com.android.ddat.location.ILocationProvider
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.Location
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service

/**
 * 高德定位能力
 * 对外提供
 */
@Service(function = [ILocationProvider::class], cache = 2, alias = ["A"])
class EmptyAMapLocationServiceProvider : ILocationProvider {
    /**
     * Being a set, a listener registered twice keeps one entry and is called once per
     * startLocation.
     */
    private val mLocationListenerList by lazy { mutableSetOf<ILocationListener>() }

    override fun registerLocationListener(listener: ILocationListener) {
        mLocationListenerList.add(listener)
    }

    fun unRegisterLocationListener(listener: ILocationListener) {
        mLocationListenerList.remove(listener)
    }

    override fun initLocation(context: Context) {

    }

    override fun startLocation() {
        CLog.d("AMapLocationServiceProvider", "startLocation")
        val location = Location(null, null, null, null, null, null, null, null, "none")
        for (l in mLocationListenerList) {
            l.onAMapLocationChanged(location)
        }
    }

    override fun stop() {

    }

    override fun release() {
        stop()
        // After this, startLocation notifies nobody until listeners register again.
        mLocationListenerList.clear()
    }
}
