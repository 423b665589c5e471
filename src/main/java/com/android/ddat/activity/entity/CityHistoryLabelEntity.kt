/*
 * Bundles permission and map flags, an optional located city and a required city list.
 */
package com.android.ddat.activity.entity

import com.android.ddat.activityexport.entity.CityEntity

data class CityHistoryLabelEntity(
    var hasLocationPermission: Boolean,
    var mapEnable: Boolean,
    var locationCity: CityEntity? = null,
    var cityList: List<CityEntity>,
)
