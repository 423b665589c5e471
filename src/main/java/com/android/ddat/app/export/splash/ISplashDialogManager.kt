/*
 * Declares a city-change notification carrying the city name, code, cached name and today's value,
 * plus a start call.
 */
package com.android.ddat.app.export.splash

interface ISplashDialogManager {
    fun onCityChange(city: String, cityCode: String, cacheCityName: String, today: String)
    fun start()
}
