/*
 * Holds an x, y point, both zero by default, that can travel as a Parcelable.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextOrigin constructor(
    var x: Int = 0,
    var y: Int = 0,
): Parcelable, BaseEntity
