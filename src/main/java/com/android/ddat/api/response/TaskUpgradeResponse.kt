/*
 * Parcelable response with an optional level, purview list and medal.
 */
package com.android.ddat.api.response

import android.os.Parcelable
import com.android.ddat.app.export.entity.UserPurviewEntity
import com.android.ddat.user.export.entity.MedalEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class TaskUpgradeResponse(
    val level: Int? = null,
    val userPurview: List<UserPurviewEntity>? = null,
    val medal: MedalEntity? = null,
) : Parcelable
