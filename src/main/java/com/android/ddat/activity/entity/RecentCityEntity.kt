/*
 * Pairs a city with a currentCity flag that defaults to false.
 */
package com.android.ddat.activity.entity

import com.android.ddat.activityexport.entity.CityEntity

data class RecentCityEntity(val currentCity: Boolean = false, val city: CityEntity)
