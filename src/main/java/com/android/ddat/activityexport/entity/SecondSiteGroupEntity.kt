/*
 * Parcelable second-level group; isCheck starts false and is a var, so selection toggles in place.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SecondSiteGroupEntity(
    val secondGroupId: String,
    val secondGroupName: String,
    var isCheck: Boolean = false,
) : Parcelable
