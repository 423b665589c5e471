/*
 * Exposes the dp extension properties as plain functions for Int and Float values.
 */
package com.tornerex.library.utils

/** dp转px */
fun getDp(dp: Int): Int = dp.dp

fun getDp(dp: Float): Float = dp.dp
