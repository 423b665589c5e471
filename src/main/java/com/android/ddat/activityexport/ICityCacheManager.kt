/*
 * Holds the chosen city as a CityEntity and exposes its code and name forms. onChooseCity replaces
 * the city, and listeners added with addCityChangeListener are notified through onCityChange.
 */
package com.android.ddat.activityexport

import com.android.ddat.activityexport.entity.CityEntity

/**
 * 城市缓存
 */
interface ICityCacheManager {
    fun addCityChangeListener(listener: ICityChangeListener)

    val chooseCity: CityEntity

    val cityCode: String

    fun removeCityChangeListener(listener: ICityChangeListener)

    val formatCityName: String

    val cityName : String

    fun onChooseCity(city: CityEntity)

    interface ICityChangeListener{
        /**
         * 城市改变
         */
        fun onCityChange(city: CityEntity)
    }
}
