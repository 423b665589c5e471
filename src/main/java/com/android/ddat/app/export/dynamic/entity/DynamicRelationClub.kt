package com.android.ddat.app.export.dynamic.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 关联车队
 */
@Parcelize
data class DynamicRelationClub(
    val name: String,
    val id: String,
    val avatar: String,
    ) : Parcelable{
    companion object {
        /**
         * Holds the relation type value "club", which differs from the "activity" value in
         * DynamicRelationActivity.
         */
        const val DYNAMIC_RELATION_CLUB = "club"
    }
}
