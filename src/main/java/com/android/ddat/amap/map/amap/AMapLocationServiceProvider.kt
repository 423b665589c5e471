/*
 * Adapts an AMap location client to ILocationProvider and registers it as a DRouter service under
 * alias "A". initLocation must run first; it creates one client set to high-accuracy mode with
 * sensors and address lookup, and makes this object its callback. startLocation and stop only act
 * on that client. Each successful fix is turned into a Location and sent to every registered
 * listener. release stops the client, clears the listeners and drops the client, so initLocation
 * is needed again before locating.
 */
package com.android.ddat.amap.map.amap

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.android.ddat.location.ILocationProvider
import com.android.ddat.map.ILocationListener
import com.android.ddat.map.entity.Location
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service

/**
 * 高德地图定位代理
 *
 */
@Service(alias = ["A"], cache = 2, function = [ILocationProvider::class])
class AMapLocationServiceProvider : ILocationProvider, AMapLocationListener {
    /**
     * Null before initLocation and after release; every call on it uses ?., so those calls then do
     * nothing.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * A set, so registering an equal listener twice still gives one callback per fix.
     */
    private val mLocationListenerList by lazy {
        mutableSetOf<ILocationListener>()
    }

    /**
     * 初始化定位客户端
     *
     * @param context
     */
    override fun initLocation(context: Context) {
        // Repeat calls keep the existing client and options, so the context from the first call
        // stays in use.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(context)
            val mLocationOption = AMapLocationClientOption()
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.isSensorEnable = true
            mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mLocationOption.isNeedAddress = true
            mLocationClient?.setLocationOption(mLocationOption)
            //设置定位监听
            mLocationClient?.setLocationListener(this)
        }
    }

    /**
     * Null results and any error code other than LOCATION_SUCCESS are only logged, and no listener
     * is notified.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        CLog.d("AMapLocationServiceProvider", "onLocationChanged ${aMapLocation?.errorCode}")
        CLog.d("AMapLocationServiceProvider", "onLocationChanged $aMapLocation")
        aMapLocation?.let {
            if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {
                // The last argument is always the literal "gps", whatever source the fix came
                // from.
                val location = Location(
                    it.latitude,
                    it.longitude,
                    it.district,
                    it.adCode,
                    it.city,
                    it.cityCode,
                    it.speed,
                    it.province,
                    "gps"
                )
                mLocationListenerList.forEach { listener ->
                    listener.onAMapLocationChanged(location)
                }
            }
        }
    }


    /**
     * 添加监听
     *
     * @param listener
     */
    override fun registerLocationListener(listener: ILocationListener) {
        mLocationListenerList.add(listener)
    }

    /**
     * This is not an override, so callers that hold only an ILocationProvider cannot reach it.
     */
    fun unRegisterLocationListener(listener: ILocationListener) {
        mLocationListenerList.remove(listener)
    }

    override fun release() {
        // Stops first, then destroys the client and nulls it, leaving the provider to be set up
        // again.
        stop()
        mLocationListenerList.clear()
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    /**
     * 启动定位
     */
    override fun startLocation() {
        CLog.d("AMapLocationServiceProvider", "startLocation")
        mLocationClient?.startLocation()
    }

    override fun stop() {
        // A null client gives null, which is not true, so nothing is stopped.
        if (mLocationClient?.isStarted == true) {
            mLocationClient?.stopLocation()
        }
    }
}
