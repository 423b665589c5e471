/*
 * Parcelable entity holding an optional id and topic text; toString prints both fields in
 * data-class style.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class Topic(
    val id: String? = null,
    val topic: String? = null,
): Parcelable,BaseEntity {
    override fun toString(): String {
        return "Topic(id=$id, topic=$topic)"
    }
}
