/*
 * Parcelable detail of one medal together with its previous and next levels. The YES/NO string
 * flags become booleans, and each level is wrapped as a SimpleMedalEntity. The hasLastType and
 * hasNextType checks tell whether a neighbour level exists.
 */
package com.android.ddat.social.response

import android.os.Parcelable
import com.android.ddat.social.entity.SimpleMedalEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class MedalDetailResponse(
    val type: String? = null,
    val name: String? = null,
    val icon: String? = null,
    val remark: String? = null,
    val condition: String? = null,
    //v 获取时间
    val createTime: String? = null,
    //v 进度
    val progress: String? = null,
    //v 当前进度
    val currentProgress: String? = null,
    //v 有无 YES/NO
    val isHas: String? = null,
    //v 下一级
    val nextType: String? = null,
    val nextTypeIcon: String? = null,
    //v YES=拥有 NO=没有
    val nextTypeHas: String? = null,
    //v 上一级
    val lastType: String? = null,
    val lastTypeIcon: String? = null,
    val lastTypeHas: String? = null,

    var dir: Int? = null
): Parcelable {

    /**
     * Keeps only the first ten characters of createTime, and a null value gives "". A non-null
     * value must be at least ten characters long, or substring throws.
     */
    fun formatShowTime(): String {
        return createTime?.substring(0, 10) ?: ""
    }

    /**
     * Rebuilt on every access: null fields become "", and the flag is true only for an exact
     * "YES".
     */
    val currentType: SimpleMedalEntity get() = SimpleMedalEntity(type ?: "", icon ?: "", isHas == "YES")

    fun isHasMedal(): Boolean {
        return isHas == "YES"
    }

    /**
     * Not the inverse of isHasMedal, since a null or other value makes both return false.
     */
    fun isNotHasMedal(): Boolean {
        return isHas == "NO"
    }

    val lastTypeEntity: SimpleMedalEntity get() = SimpleMedalEntity(
        lastType ?: "",
        lastTypeIcon ?: "",
        lastTypeHas == "YES"
    )

    /**
     * An empty string counts as absent, while lastTypeEntity is built even then, so check here
     * first.
     */
    fun hasLastType(): Boolean {
        return !lastType.isNullOrEmpty()
    }

    val nextTypeEntity: SimpleMedalEntity get() = SimpleMedalEntity(
        nextType ?: "",
        nextTypeIcon ?: "",
        nextTypeHas == "YES"
    )

    fun hasNextType(): Boolean {
        return !nextType.isNullOrEmpty()
    }

}
