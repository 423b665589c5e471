/*
 * Holds one point's x and y with its red, green, blue and alpha values.
 */
package com.android.ddat.device.export.entity

import com.tornerex.common.base.model.BaseEntity

data class Send2DevicePaintEntity(
    val x:Int,
    val y:Int,
    val r:Int,
    val g:Int,
    val b:Int,
    val a:Int
):BaseEntity
