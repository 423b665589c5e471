package com.android.ddat.app.export.dynamic.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 关联比赛
 */
@Parcelize
data class DynamicRelationActivity(
    val name: String,
    val id: String,
    val avatar: String
) : Parcelable {
    companion object {
        /**
         * Holds the relation type value "activity", which differs from the "club" value in
         * DynamicRelationClub.
         */
        const val DYNAMIC_RELATION_ACTIVITY = "activity"
    }
}
