// Stand-in for HighlightPro (not served): dp and sp to px with the device's display metrics, both as
// functions (getDp(4), 4.getDp()) and as properties (4.dp); Int gives whole px, Float exact px.
package com.quarotra.highlightpro.util

import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

private val metrics get() = Resources.getSystem().displayMetrics

fun getDp(value: Int): Int = (value * metrics.density).roundToInt()

fun getDp(value: Float): Float = value * metrics.density

fun getSp(value: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics)

fun getSp(value: Int): Float = getSp(value.toFloat())

@JvmName("intGetDp")
fun Int.getDp(): Int = getDp(this)

@JvmName("floatGetDp")
fun Float.getDp(): Float = getDp(this)

@JvmName("intGetSp")
fun Int.getSp(): Float = getSp(this)

@JvmName("floatGetSp")
fun Float.getSp(): Float = getSp(this)

val Int.dp: Int
    @JvmName("intDp") get() = getDp(this)

val Float.dp: Float
    @JvmName("floatDp") get() = getDp(this)

val Int.sp: Float
    @JvmName("intSp") get() = getSp(this)

val Float.sp: Float
    @JvmName("floatSp") get() = getSp(this)
