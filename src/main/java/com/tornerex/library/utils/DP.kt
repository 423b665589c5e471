/*
 * Converts dp values to pixels using the system screen density.
 */
package com.tornerex.library.utils

import android.content.res.Resources

/**
 * Adding 0.5 rounds to the nearest pixel, so 3 at density 1.5 gives 5.
 */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5).toInt()

val Float.dp: Float get() = this * Resources.getSystem().displayMetrics.density
