/*
 * Wraps a nullable city list so @Parcelize can make it Parcelable.
 */
package com.android.ddat.activity.entity

import com.android.ddat.activityexport.entity.CityEntity

import kotlinx.parcelize.Parcelize

import android.os.Parcelable

@Parcelize
data class LocalCacheCitiesEntity(val cityList: List<CityEntity>? = null) : Parcelable
