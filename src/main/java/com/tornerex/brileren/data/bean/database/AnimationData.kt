/*
 * Parcelable entity holding animation layer settings, with createDefault giving the starting
 * values.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

@Parcelize
data class AnimationData(
    var defaultColor: String="",
    var layerColorAlpha: Double=1.0,
    @Deprecated("该字段废弃")
    var dict: HashMap<String,String>? = null,
    var isLayerUnviewable: Boolean = false,
    var maxUndoCount: Int = 0,
    var pointDict: HashMap<String, List<String>>? = null
) : Parcelable, BaseEntity {
    companion object{
        fun createDefault(): AnimationData {
            // Arguments are positional, so dict gets a new empty map, not null, while pointDict
            // stays at its null default.
            return AnimationData("#00000000",1.0,HashMap(), false, 0)
        }
    }
}
