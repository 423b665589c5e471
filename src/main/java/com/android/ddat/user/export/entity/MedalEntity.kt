/*
 * Parcelable medal record with every field optional; hasOwnMedal is true only when isHas is
 * exactly "YES", so null counts as not owned.
 */
package com.android.ddat.user.export.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MedalEntity(
    val type: String? = null,
    val name: String? = null,
    val remark: String? = null,
    val icon: String? = null,
    val condition: String? = null,
    val isHas: String? = null
) : Parcelable {
    fun hasOwnMedal(): Boolean {
        return isHas == "YES"
    }
}
