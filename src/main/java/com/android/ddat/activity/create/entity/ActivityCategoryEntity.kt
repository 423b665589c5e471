/*
 * Parcelable category option whose isCheck is mutable and starts false, so selection toggles in
 * place.
 */
package com.android.ddat.activity.create.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivityCategoryEntity(val id: String?, val itemName:String?, var isCheck: Boolean = false) : Parcelable
