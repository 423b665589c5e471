/*
 * Holds three optional strings and builds a MedalEntity from them only when every one is filled.
 */
package com.android.ddat.activity.response

import com.android.ddat.user.export.entity.MedalEntity

data class GiveLikeResponse(
    val remark: String? = null,
    val icon: String? = null,
    val name: String? = null
) {
    fun getMedal(): MedalEntity? {
        // Any null or empty field returns null.
        if (!remark.isNullOrEmpty() && !icon.isNullOrEmpty() && !name.isNullOrEmpty())
            return MedalEntity(
                remark = remark,
                icon = icon,
                name = name
            )
        return null
    }
}
