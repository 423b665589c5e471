/*
 * Parcelable response holding one optional medal, which defaults to null.
 */
package com.android.ddat.api.response

import android.os.Parcelable
import com.android.ddat.user.export.entity.MedalEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewMedalResponse(
    val medal: MedalEntity? = null,
) : Parcelable
