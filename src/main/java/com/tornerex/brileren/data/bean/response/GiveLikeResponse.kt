/*
 * Holds the reply to a like action, with optional medal fields that getMedal combines.
 */
package com.tornerex.brileren.data.bean.response

import com.android.ddat.user.export.entity.MedalEntity

data class GiveLikeResponse(
    val remark: String? = null,
    val icon: String? = null,
    val name: String? = null,

    var androidSuccess: Boolean? = null,
    var isGiveLike: Boolean? = null
) {
    /**
     * Returns null unless remark, icon and name are all non-empty.
     */
    fun getMedal(): MedalEntity? =
        if (remark.isNullOrEmpty() || icon.isNullOrEmpty() || name.isNullOrEmpty()) null else MedalEntity(
            remark = remark,
            icon = icon,
            name = name
        )
}
