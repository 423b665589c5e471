/*
 * Parcelable group nesting SecondSiteGroupEntity items; secondGroupList defaults to null rather
 * than empty.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SiteGroupEntity(
    val groupId: String,
    val groupName: String,
    val secondGroupList: List<SecondSiteGroupEntity>? = null,
) : Parcelable
